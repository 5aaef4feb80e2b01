/*
 * Holds optional poster image strings for a program and maps the poster_landscape and
 * poster_portrait JSON keys; @Parcelize lets it be written to Parcels.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProgramImage(
    val poster: String? = null,
    @SerializedName("poster_landscape")
    val landscape: String? = null,
    @SerializedName("poster_portrait")
    val portrait: String? = null
) : Parcelable
