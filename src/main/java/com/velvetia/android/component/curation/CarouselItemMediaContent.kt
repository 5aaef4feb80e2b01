/*
 * Renders a carousel item's media slot through CarouselListItem.Content, passing the item's image
 * URL, its badges, item.view.title in two argument slots and an orientation mapped from
 * ThumbnailRatio, along with the caller's portrait, selection and showTitle values. invoke either
 * returns early through composer.I() or wraps the Content call in the n.V/n.U pair.
 */
package com.velvetia.android.component.curation

import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.compose.ui.h
import com.melleto.networkservice.model.CarouselItem
import com.melleto.networkservice.model.ThumbnailRatio
import com.velvetia.android.component.list_item.CarouselListItem
import com.velvetia.android.util.ThumbnailOrientation

/** Content shown inside the media container for a carousel item, using the item's own image and orientation. */
class CarouselItemMediaContent(
    private val item: CarouselItem,
    private val modifier: h,
    private val isPortrait: Boolean,
    private val isSelected: Boolean,
    private val showTitle: Boolean,
    private val flags: Int
) : Function3<androidx.compose.foundation.layout.h, l, Int, Unit> {
    override fun invoke(
        scope: androidx.compose.foundation.layout.h,
        composer: l,
        changed: Int
    ) {
        // The skip test masks changed with 81 and needs 16 plus composer.i() true: changed = 18
        // gives 18 and 81 = 16, so it skips, while changed = 17 keeps bit 0, gives 17 and emits
        // content.
        if ((changed and 81) == 16 && composer.i()) {
            composer.I()
            return
        }
        if (n.K()) {
            n.V(
                1835376753,
                changed,
                -1,
                "com.velvetia.android.component.curation.Carousel.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CurationCarousel.kt:585)"
            )
        }
        // A null image URL becomes an empty string, and any ratio other than LANDSCAPE maps to
        // PORTRAIT. The slot that ContinueWatchingContent fills with progress gets 0f here. With
        // flags = 112 the first packed int is 112 or 384 = 496; the second keeps flag bits 25 to
        // 27 shifted down 21, so flags = 1 shl 25 gives 16 or 384 = 400.
        CarouselListItem.Content(
            h.a.h(modifier),
            isPortrait,
            true,
            item.view.image.url ?: "",
            item.view.title,
            if (item.view.image.orientation == ThumbnailRatio.LANDSCAPE) ThumbnailOrientation.LANDSCAPE else ThumbnailOrientation.PORTRAIT,
            item.view.title,
            null,
            null,
            item.view.badges,
            0f,
            isSelected,
            true,
            showTitle,
            null,
            composer,
            (flags and 112) or 384,
            ((flags shr 21) and 112) or 384,
            17792
        )
        // This n.U() sits behind the same n.K() test as the n.V call above.
        if (n.K()) {
            n.U()
        }
    }
}
