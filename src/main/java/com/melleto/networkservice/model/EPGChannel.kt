/*
 * Groups a channel's stream details with its program-guide entries.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key epg fills epgList, and images may be null.
 */
data class EPGChannel(
    val id: Int,
    val title: String,
    @SerializedName("stream_url")
    val streamUrl: String?,
    val order: Int?,
    val images: ChannelImages? = null,
    @SerializedName("epg")
    val epgList: List<EPG>
)
