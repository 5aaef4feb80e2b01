/*
 * Turns a cover item click into a no-argument action: the bound item goes to the callback first,
 * then a carousel event is logged.
 */
package com.velvetia.android.component.cover

import com.melleto.networkservice.model.CoverItem
import com.velvetia.android.util.analytics.AnalyticsTracker

class CoverItemClickTracker(
    private val onClick: (CoverItem) -> Unit,
    private val coverItem: CoverItem,
    private val screenName: String,
) : () -> Unit {
    override fun invoke() {
        onClick(coverItem)

        // Null item fields are sent as empty strings, e.g. contentId 42 becomes "42" while a null
        // episodeId becomes "".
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
