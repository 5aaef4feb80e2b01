/*
 * Parcelable age rating that pairs a label enum and a name enum with a non-null is_block flag.
 */
package com.melleto.networkservice.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class AgeRating(
    val label: AgeRatingLabel? = null,
    val name: AgeRatingName? = null,
    @SerializedName("is_block") val isBlock: Boolean
) : Parcelable
