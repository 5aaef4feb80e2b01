/*
 * Gson model of a titled item; JSON key is_favorite fills isFavorite.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class View(
    val title: String,
    val image: Image,
    val badges: Badges,
    val channel: Channel? = null,
    @SerializedName("is_favorite")
    val isFavorite: Boolean? = null
)
