/*
 * Describes a user's playback of one episode for a concurrent-watch-limit request, with Gson
 * writing each field under a short key such as cid, ei or st. Timestamp, subtitle language,
 * watching position and duration are vars, so they can be reassigned after construction.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName
import com.melleto.networkservice.model.SalesType

data class ConcurrentWatchLimit(
    @SerializedName("cid")
    val cid: String,
    @SerializedName("d")
    val deviceType: String,
    @SerializedName("dt")
    var timestamp: String,
    @SerializedName("ei")
    val episodeId: Int,
    @SerializedName("ep")
    val episodeSlug: String,
    @SerializedName("os")
    val os: String,
    @SerializedName("s")
    val serviceName: String,
    @SerializedName("sl")
    var subtitleLanguage: String? = null,
    @SerializedName("st")
    val salesType: SalesType,
    @SerializedName("wp")
    var watchingPosition: String? = null,
    @SerializedName("du")
    var contentsDuration: String? = null,
    @SerializedName("u")
    val userId: String,
    @SerializedName("pid")
    val profileId: String? = null
)
