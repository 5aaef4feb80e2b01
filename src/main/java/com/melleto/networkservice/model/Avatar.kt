/*
 * Parcelable avatar with a required numeric id and an optional image URL, which Gson reads from
 * image_url.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Avatar(
    val id: Int,
    @SerializedName("image_url") val imageUrl: String? = null
) : Parcelable
