/*
 * Holds one schedule entry as Gson decodes it, mapping snake_case JSON keys onto camelCase
 * properties.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

/**
 * Date and times stay raw strings; nothing here parses them.
 */
data class Epg(
    val id: Int,
    val title: String?,
    val description: String,
    @SerializedName("episode_num")
    val episodeNum: Int?,
    @SerializedName("content_uuid")
    val contentUuid: String,
    val thumbnail: String?,
    val date: String?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
    val duration: Int?
)
