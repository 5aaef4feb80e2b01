/*
 * Playback progress record exchanged as JSON through Gson, with each property mapped to a
 * snake_case key by @SerializedName.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName

/**
 * Times are float seconds, and a null sessionKey or totalPlayTimeInSec is left out of Gson output
 * unless null serialization is enabled.
 */
data class ContinueWatching(
    @SerializedName("user_id")
    val user_id: Int,
    @SerializedName("profile_id")
    val profileId: Int,
    @SerializedName("is_primary")
    val isPrimary: Boolean,
    @SerializedName("session_key")
    val sessionKey: String? = null,
    @SerializedName("program_id")
    val programId: Int,
    @SerializedName("episode_id")
    val episodeId: Int,
    // In seconds
    @SerializedName("duration")
    val durationInSec: Float,
    // In seconds
    @SerializedName("last_position")
    val lastPositionInSec: Float,
    // In seconds
    @SerializedName("total_play_time")
    val totalPlayTimeInSec: Float? = null,
)
