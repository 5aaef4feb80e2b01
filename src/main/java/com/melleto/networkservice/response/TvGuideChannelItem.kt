/*
 * One channel entry in the TV guide; Gson reads the JSON key stream_url into streamUrl.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName
import com.melleto.networkservice.model.Badges
import com.melleto.networkservice.model.ChannelImages

/**
 * images is the only nullable property here.
 */
data class TvGuideChannelItem(
    val id: Int,
    val title: String,
    @SerializedName("stream_url")
    val streamUrl: String,
    val order: Int,
    val images: ChannelImages? = null,
    val epg: Epg,
    val badges: Badges
)
