/*
 * Describes one TV guide episode as read from JSON by Gson; the snake_case key video_cc_language
 * is bound to the nullable videoCCLanguage list.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName
import com.melleto.networkservice.model.Badges
import com.melleto.networkservice.model.VideoCCLanguage

data class TvGuideEpisode(
    val id: Int,
    val slug: String,
    val title: String,
    val badges: Badges,
    @SerializedName("video_cc_language")
    val videoCCLanguage: List<VideoCCLanguage>? = null
)
