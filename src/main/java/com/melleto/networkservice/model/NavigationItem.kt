/*
 * One navigation entry with type, thumbnail ratio, title, link, background image and SEO fields,
 * where @SerializedName maps the snake_case JSON keys.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * items holds child NavigationItem entries, so entries nest into a tree; null means no children.
 */
data class NavigationItem(
    val slug: String,
    val type: NavigationItemType,
    val ratio: ThumbnailRatio,
    val title: String,

    @SerializedName("seo_title")
    val seoTitle: String = "",

    @SerializedName("seo_description")
    val seoDescription: String = "",

    @SerializedName("seo_keywords")
    val seoKeywords: String = "",

    @SerializedName("og_image")
    val ogImage: String = "",

    @SerializedName("background_image")
    val backgroundImage: String,

    val link: String,
    val items: List<NavigationItem>? = null,
)
