/*
 * Handles a video tap on a continue-watching entry. It sets the rail's analytics collection name,
 * hands the video to onClick and then logs a clickContent carousel event. Unlike
 * CarouselVideoClick, every program, episode and sales field of the event comes from the stored
 * entry, not from the tapped video.
 */
package com.velvetia.android.component.curation

import com.melleto.networkservice.model.ContinueWatching
import com.melleto.networkservice.model.Video
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.analytics.KcpAnalytics

/**
 * Video click on a continue-watching entry: records the rail, plays the video
 * and logs the click with the entry's episode.
 */
class ContinueWatchingVideoClick(
    private val railName: String,
    private val onClick: (Video) -> Unit,
    private val continueWatching: ContinueWatching,
    private val carouselTitle: String,
    private val row: Int,
    private val column: Int
) : (Video) -> Unit {
    override fun invoke(video: Video) {
        // The order matters when a step fails. The name is set first, and if onClick throws, the
        // event below is never logged.
        KcpAnalytics.setCollectionName("Home Rail:$railName")
        onClick(video)
        // Numeric program and episode ids are turned into strings. A null salesType gives an empty
        // content_id, and isFreePreview is always the string False.
        AnalyticsTracker.logCarouselEvent(
            clickElement = "clickContent",
            content_type = "",
            content_id = continueWatching.episode.salesType?.value ?: "",
            isFreePreview = "False",
            program_slug = continueWatching.episode.program.slug,
            program_id = continueWatching.episode.program.id.toString(),
            episode_slug = continueWatching.episode.slug,
            episode_id = continueWatching.episode.id.toString(),
            carousel = carouselTitle,
            carouselItemRow = row,
            carouselItemIndex = column
        )
    }
}
