/*
 * Holds the thumbnail address and title shown for a next episode, compared by value over both
 * strings.
 */
package com.velvetia.android.model

class PlayerNextEpisodeDetailsModel(
    val thumbnailURL: String,
    val episodeTitle: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerNextEpisodeDetailsModel) return false

        if (thumbnailURL != other.thumbnailURL) return false
        if (episodeTitle != other.episodeTitle) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both strings with the multiplier 31, covering the same two fields that equals
        // checks.
        var result = thumbnailURL.hashCode()
        result = 31 * result + episodeTitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlayerNextEpisodeDetailsModel(thumbnailURL=$thumbnailURL, episodeTitle=$episodeTitle)"
    }


}
