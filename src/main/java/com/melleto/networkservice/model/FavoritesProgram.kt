/*
 * Gson-mapped favorite program entry, where the JSON key direct_play_episode supplies the episode
 * identifiers for directPlayEpisode.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class FavoritesProgram(
    val id: Int,
    val slug: String,
    val images: ProgramImage,
    @SerializedName("direct_play_episode")
    val directPlayEpisode: EpisodeIdentifiers
)
