/*
 * Handles a video tap on a home-rail episode. The rail's collection name is set, the video goes to
 * onClick, and a clickContent carousel event is logged. The program slug and id come from the
 * stored episode, while the sales value and the episode slug and id come from the episode inside
 * the tapped video.
 */
package com.velvetia.android.component.curation

import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.Video
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.analytics.KcpAnalytics

/**
 * Video click on an episode in a home rail: records the rail, plays the video
 * and logs the click.
 */
class HomeRailVideoClick(
    private val railName: String,
    private val onClick: (Video) -> Unit,
    private val episode: Episode,
    private val carouselTitle: String,
    private val row: Int,
    private val column: Int
) : (Video) -> Unit {
    override fun invoke(video: Video) {
        KcpAnalytics.setCollectionName("Home Rail:$railName")
        // onClick runs after the collection name is set and before the event. If it throws, the
        // event is not logged.
        onClick(video)
        // A null salesType on the video's episode becomes an empty content_id.
        AnalyticsTracker.logCarouselEvent(
            clickElement = "clickContent",
            content_type = "",
            content_id = video.episode.salesType?.value ?: "",
            isFreePreview = "False",
            program_slug = episode.program.slug,
            program_id = episode.program.id.toString(),
            episode_slug = video.episode.slug,
            episode_id = video.episode.id.toString(),
            carousel = carouselTitle,
            carouselItemRow = row,
            carouselItemIndex = column
        )
    }
}
