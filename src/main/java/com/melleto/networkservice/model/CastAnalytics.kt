/*
 * Holds cast analytics values: a watch-log URL with its request method and check interval, session
 * and user identifiers, and episode details. Gson reads kcpUserId from the JSON key "KCPUserId",
 * and checkIntervalSec stays a string.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class CastAnalytics(
    val watchLogUrl: String,
    val requestMethod: String,
    val checkIntervalSec: String,
    val authToken: String,
    val accessSession: String,
    val watchSession: String,
    val userId: String,
    @SerializedName("KCPUserId") val kcpUserId: String,
    val email: String,
    val kcpUserType: String,
    val membership: String,
    val episodeSlug: String,
    val episodeName: String,
    val assetId: String,
    val episodeNum: String,
    val serviceType: String,
    val isKCP: Boolean,
    val subtitleLang: String,
    val collectionName: String
)
