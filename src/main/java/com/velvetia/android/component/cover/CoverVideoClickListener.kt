/*
 * Passes a clicked video to the callback, then logs a carousel event built from the bound cover
 * item rather than from the video.
 */
package com.velvetia.android.component.cover

import com.melleto.networkservice.model.CoverItem
import com.melleto.networkservice.model.Video
import com.velvetia.android.util.analytics.AnalyticsTracker

class CoverVideoClickListener(
    private val onClick: (Video) -> Unit,
    private val screenName: String,
    private val coverItem: CoverItem
) : (Video) -> Unit {
    override fun invoke(video: Video) {
        onClick(video)

        // If onClick throws, no event is logged; null item fields are sent as empty strings, e.g.
        // a null contentSlug gives "".
        AnalyticsTracker.logCarouselEvent(
            origin = "coverClick",
            screenName = screenName,
            targetType = coverItem.contentType?.value ?: "",
            carouselItemId = coverItem.contentId?.toString() ?: "",
            carouselItemName = coverItem.contentSlug ?: "",
            carouselItemTag = coverItem.episodeId?.toString() ?: "",
            carouselItemType = "cta",
            carouselName = "cover-cta",
            cta = coverItem.cta
        )
    }
}
