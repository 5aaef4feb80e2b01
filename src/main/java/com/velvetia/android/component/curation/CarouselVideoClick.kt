/*
 * Handles a video tap on a curation carousel item. It sets the analytics collection name from the
 * rail, passes the video to onClick and then logs a clickContent carousel event. Program slug and
 * id come from the item's action, while the sales value and the episode slug and id come from the
 * tapped video.
 */
package com.velvetia.android.component.curation

import com.melleto.networkservice.model.CarouselItem
import com.melleto.networkservice.model.Video
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.analytics.KcpAnalytics

/**
 * Video click on a carousel item: records the rail, plays the video and logs
 * the click with the item's program.
 */
class CarouselVideoClick(
    private val railName: String,
    private val onClick: (Video) -> Unit,
    private val item: CarouselItem,
    private val carouselTitle: String,
    private val row: Int,
    private val column: Int
) : (Video) -> Unit {
    override fun invoke(video: Video) {
        // The name is set before onClick runs. The event below is logged only after onClick
        // returns, so if onClick throws, the name stays set and nothing is logged.
        KcpAnalytics.setCollectionName("Home Rail:$railName")
        onClick(video)
        // A null salesType, programSlug or programID each become an empty string, and row and
        // column go through unchanged.
        AnalyticsTracker.logCarouselEvent(
            clickElement = "clickContent",
            content_type = "",
            content_id = video.episode.salesType?.value ?: "",
            isFreePreview = "False",
            program_slug = item.action.programSlug ?: "",
            program_id = item.action.programID ?: "",
            episode_slug = video.episode.slug,
            episode_id = video.episode.id.toString(),
            carousel = carouselTitle,
            carouselItemRow = row,
            carouselItemIndex = column
        )
    }
}
