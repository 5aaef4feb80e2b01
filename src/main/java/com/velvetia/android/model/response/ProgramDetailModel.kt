/*
 * Holds one program's details as plain values, with a nested episode model and an optional Meta
 * block; as data classes, both compare, hash and copy by field values.
 */
package com.velvetia.android.model.response

/**
 * Every field but meta is non-null, and year, dates and enabled are plain strings that callers
 * must parse.
 */
data class ProgramDetailModel(
        val type: String,
        val id: String,
        val title: String,
        val slug: String,
        val year: String,
        val releaseDate: String,
        val genre: String,
        val subGenre: String,
        val posterUrl: String,
        val latestDate: String,
        val serviceContentType: String,
        val ownerGroup: String,
        val synopsis: String,
        val status: String,
        val headline1: String,
        val headline2: String,
        val tags: String,
        val cp: String,
        val enabled: String,
        val topEpisodeLabel: String,
        val topEpisode: EpisodeDetailModel,
        val metaType: String,
        val meta: Meta?
) {
    /**
     * Only ageRating may be null here; when meta is null, none of these values exist.
     */
    data class Meta(
            val dow: String,
            val broadcastTime: String,
            val directors: String,
            val actors: String,
            val movieGenre: String,
            val rating: String,
            val ageRating: String?,
            val runningTime: String
    )
}
