/*
 * Gson model of one recommended title with its episode and badges.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Recommendation(
    val slug: String,
    val title: String,
    val image: String,
    val synopsis: String,
    @SerializedName(value = "recommendation_episode")
    val recommendationEpisode: RecommendationEpisode,
    val badges: Badges
)
