/*
 * Gson model of a recommendation's episode; JSON keys match field names.
 */
package com.melleto.networkservice.model

data class RecommendationEpisode(
    val id: Int,
    val title: String,
    val slug: String
)
