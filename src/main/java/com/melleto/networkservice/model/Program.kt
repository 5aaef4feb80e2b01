/*
 * Describes a program as Gson parses it from JSON, with @SerializedName renaming the snake_case
 * keys. Because genres, badges and isFavorite have no defaults, Kotlin callers that build a
 * Program must supply them.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Program(
    val id: Int,
    val slug: String,
    val title: String,
    @SerializedName("secondary_title")
    val secondaryTitle: String,
    @SerializedName("produce_year")
    val produceYear: String? = null,
    val images: ProgramImage? = null,
    val meta: ProgramMeta? = null,
    val categories: List<Category>? = null,
    val genres: List<Genre>,
    @SerializedName("latest_episode")
    val latestEpisode: LatestEpisode? = null,
    val badges: Badges,
    @SerializedName("is_favorite")
    val isFavorite: Boolean
)
