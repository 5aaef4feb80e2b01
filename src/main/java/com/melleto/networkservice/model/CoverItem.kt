/*
 * Models one cover entry read from JSON by Gson, where annotated fields take snake_case keys; url,
 * images, tracking, text and call-to-action fields are non-null, while content, episode, video and
 * thumbnail references are optional.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class CoverItem(
    val url: String,
    @SerializedName("content_type")
    val contentType: ContentType? = null,
    @SerializedName("content_id")
    val contentId: Int? = null,
    @SerializedName("content_slug")
    val contentSlug: String? = null,
    @SerializedName("content_sales_type")
    val contentSalesType: SalesType? = null,
    @SerializedName("episode_id")
    val episodeId: Int? = null,
    @SerializedName("image_portrait")
    val imagePortrait: String,
    @SerializedName("image_landscape")
    val imageLandscape: String,
    val video: String? = null,
    val tracking: String,
    val thumbnail: String? = null,
    val title: String,
    val description: String,
    @SerializedName("call_to_action")
    val cta: String,
    @SerializedName("rolling_time")
    val rollingTime: Int?,
)
