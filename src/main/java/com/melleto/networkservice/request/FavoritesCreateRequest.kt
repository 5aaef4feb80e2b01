/*
 * Body that adds a favorite, sending the slug as program_slug.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName

data class FavoritesCreateRequest(
    @SerializedName("program_slug")
    val programSlug: String,
)
