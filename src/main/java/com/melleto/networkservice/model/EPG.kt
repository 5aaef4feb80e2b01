/*
 * Describes one program-guide entry as Gson maps it from snake_case JSON keys.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * Date, start and end times are kept as the raw JSON strings, with no parsing applied.
 */
data class EPG(
    val id: Int,
    @SerializedName("episode_num")
    val episodeNum: Int?,
    val title: String?,
    val description: String?,
    val thumbnail: String?,
    val date: String,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTime: String,
    val duration: Int,
    @SerializedName("content_uuid")
    val contentUuid: String?
)
