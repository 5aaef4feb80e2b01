/*
 * Handles a tap on an episode card in a home rail. It sets the analytics collection name from the
 * rail, navigates with the slug of the episode's program and logs a clickContent carousel event.
 */
package com.velvetia.android.component.curation

import com.melleto.networkservice.model.Episode
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.analytics.KcpAnalytics

/**
 * Click on an episode in a home rail: records the rail, opens the episode's
 * program and logs the click.
 */
class HomeRailEpisodeClick(
    private val railName: String,
    private val onClick: (String) -> Unit,
    private val episode: Episode,
    private val carouselTitle: String,
    private val row: Int,
    private val column: Int
) : Function0<Unit> {
    override fun invoke() {
        // The order is the same as in the other home-rail clicks: the collection name, then
        // onClick, then the log. The log is skipped if onClick throws.
        KcpAnalytics.setCollectionName("Home Rail:$railName")
        onClick(episode.program.slug)
        // content_id, episode_slug and episode_id are sent empty. The slug and id that are sent
        // come from the episode itself, with the id turned into a string.
        AnalyticsTracker.logCarouselEvent(
            clickElement = "clickContent",
            content_type = "",
            content_id = "",
            isFreePreview = "False",
            program_slug = episode.slug,
            program_id = episode.id.toString(),
            episode_slug = "",
            episode_id = "",
            carousel = carouselTitle,
            carouselItemRow = row,
            carouselItemIndex = column
        )
    }
}
