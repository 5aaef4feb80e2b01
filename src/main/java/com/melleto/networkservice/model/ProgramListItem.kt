/*
 * Describes one program in a listing page; Gson maps its snake_case JSON keys onto these fields.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class ProgramListItem(
    val id: Int,
    val slug: String,
    val images: ProgramImage,
    val badges: Badges,
    @SerializedName("content_description") val contentDescription: String,
    @SerializedName("latest_publish_start") val latestPublishStart: String,
)
