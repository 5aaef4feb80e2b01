/*
 * Describes one search hit as an immutable value with every field non-null, so each of its
 * twenty-four values must be supplied to build it.
 */
package com.velvetia.android.model.response

/**
 * Generated equals and hashCode compare all fields, including the Double score and rating, so hits
 * sharing an id still differ when any value differs.
 */
data class SearchDetailsModel(
        val type: String,
        val language: String,
        val tags: String,
        val isOnair: Int,
        val slug: String,
        val title: String,
        val imageUrl: String,
        val postDate: String,
        val recentEpisodePostDate: String,
        val termId: Int,
        val id: String,
        val parentId: Int,
        val score: Double,
        val mainPoster: String,
        val movieGenre: String,
        val actors: String,
        val directors: String,
        val runningTime: Int,
        val rating: Double,
        val ageRating: String,
        val movieYear: Int,
        val plusOnly: Int,
        val serviceContentType: String,
        val ownerGroup: String
)
