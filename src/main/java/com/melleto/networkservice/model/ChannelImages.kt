/*
 * Holds nullable channel image strings; Gson reads landscape and portrait from the
 * poster_landscape and poster_portrait keys.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class ChannelImages(
    val poster: String? = null,
    @SerializedName("poster_landscape")
    val landscape: String? = null,
    @SerializedName("poster_portrait")
    val portrait: String? = null,
    val logo: String? = null,
)
