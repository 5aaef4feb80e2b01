/*
 * Holds one episode's id, kind, number, part, title, video and optional images.
 */
package com.melleto.networkservice.model

data class LatestEpisode(
    val id: Int,
    val kind: EpisodeKind,
    val number: Int,
    val part: Int,
    val images: EpisodeImage? = null,
    val title: String,
    val video: String,
)
