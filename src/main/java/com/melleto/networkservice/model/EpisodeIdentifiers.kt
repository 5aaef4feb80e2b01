/*
 * Carries an episode's id, slug and sales type; Gson maps the sales_type key.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class EpisodeIdentifiers(
    val id: Int,
    val slug: String,
    @SerializedName("sales_type")
    val salesType: SalesType,
)
