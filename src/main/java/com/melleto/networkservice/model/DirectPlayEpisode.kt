/*
 * Holds an Int id and a String slug, both required.
 */
package com.melleto.networkservice.model

data class DirectPlayEpisode(
    val id: Int,
    val slug: String
)
