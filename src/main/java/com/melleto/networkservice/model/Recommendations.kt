/*
 * Gson model pairing a recommendation list with a countdown.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * JSON keys: recommendations, countdown.
 */
data class Recommendations(
    @SerializedName("recommendations")
    val recommendationList: List<Recommendation>,
    @SerializedName(value = "countdown")
    val countdownInMillis: Int,
)
