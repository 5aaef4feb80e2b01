/*
 * Holds one program entry from a response: identity, poster, dates, sort data, subtitles and
 * status fields.
 */
package com.velvetia.android.model.response

/**
 * Flags such as new, isComingSoon, isAdultRating and premiumEpisodesOnly are stored as String, not
 * Boolean.
 */
data class ProgramItemModel(
    val type: String,
    val id: String,
    val title: String,
    val slug: String,
    val posterUrl: String,
    val latestDate: String,
    val serviceContentType: String,
    val ownerGroup: String,
    val sort: SortModel,
    val status: String,
    val availableSubtitles: List<String>,
    val new: String,
    val contentBadgeType: String,
    val isComingSoon: String,
    val isAdultRating: String,
    val content: String,
    val premiumEpisodesOnly: String
)
