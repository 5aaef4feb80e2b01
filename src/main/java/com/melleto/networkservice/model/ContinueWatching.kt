package com.melleto.networkservice.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ContinueWatching(
    @SerializedName("user_id")
    val userId: Int,

    @SerializedName("session_key")
    val sessionKey: String,

    @SerializedName("program_id")
    val programId: Int,

    @SerializedName("episode_id")
    val episodeId: Int,

    // Total duration of the episode in milliseconds.
    @SerializedName("duration")
    val durationInMillis: Float,

    // Seconds of the episode already watched by user.
    @SerializedName("last_position")
    val lastPositionInSec: Float,

    // Seconds of the episode total played time by user.
    @SerializedName("total_play_time")
    val totalPlayTimeInSec: Float,

    // Progress ratio of the episode.
    @SerializedName("progress_ratio")
    val progress: Double,

    // Whether the episode has been watched.
    val watched: Boolean,

    @SerializedName("updated_at")
    val updatedAt: String,

    val episode: Episode
) : Parcelable
