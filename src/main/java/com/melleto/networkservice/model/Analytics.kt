/*
 * Gson model of nullable channel, program and episode identifiers plus an is_kocowa flag, with
 * snake_case keys.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike Action, it carries an episode slug and has no epgId or stream URL.
 */
data class Analytics(
    @SerializedName("channel_id") val channelId: Int? = null,
    @SerializedName("program_id") val programID: String? = null,
    @SerializedName("program_slug") val programSlug: String? = null,
    @SerializedName("episode_id") val episodeID: String? = null,
    @SerializedName("episode_slug") val episodeSlug: String? = null,
    @SerializedName("is_kocowa") val isKocowa: Boolean? = null
)
