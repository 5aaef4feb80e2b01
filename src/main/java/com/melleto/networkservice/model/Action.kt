/*
 * Holds Gson-parsed identifiers for a program, episode, channel or stream URL, each nullable with
 * a null default.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Action(
    @SerializedName("program_id") val programID: String? = null,
    @SerializedName("program_slug") val programSlug: String? = null,
    @SerializedName("episode_id") val episodeID: String? = null,
    val epgId: Int? = null,
    @SerializedName("channel_id") val channelId: Int? = null,
    @SerializedName("stream_url") val streamUrl: String? = null
)
