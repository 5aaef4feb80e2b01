/*
 * Renders a continue-watching entry's media slot through CarouselListItem.Content. isPortrait
 * picks the program's portrait or landscape image, the program and episode titles and the episode
 * badges are passed on, and the stored progress is turned into a fraction. invoke either returns
 * early through composer.I() or wraps the Content call in the n.V/n.U pair.
 */
package com.velvetia.android.component.curation

import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.compose.ui.h
import com.melleto.networkservice.model.ContinueWatching
import com.velvetia.android.component.list_item.CarouselListItem
import com.velvetia.android.util.ThumbnailOrientation

/** Content shown inside the media container for a continue-watching entry, with its progress. */
class ContinueWatchingContent(
    private val isPortrait: Boolean,
    private val continueWatching: ContinueWatching,
    private val modifier: h,
    private val orientation: ThumbnailOrientation,
    private val isSelected: Boolean,
    private val flags: Int
) : Function3<androidx.compose.foundation.layout.h, l, Int, Unit> {
    override fun invoke(
        scope: androidx.compose.foundation.layout.h,
        composer: l,
        changed: Int
    ) {
        // This is a skip test: changed and 81 must equal 16 while composer.i() is true. So changed
        // = 16 skips, but changed = 1 or 64 does not, because those bits survive the mask.
        if ((changed and 81) == 16 && composer.i()) {
            composer.I()
            return
        }
        if (n.K()) {
            n.V(
                2143023119,
                changed,
                -1,
                "com.velvetia.android.component.curation.Carousel.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CurationCarousel.kt:436)"
            )
        }
        // A missing image for the chosen side becomes an empty string. The orientation argument is
        // the field as given, not derived from isPortrait. A progress of 45 becomes 45f / 100f =
        // 0.45. The first packed int also moves flag bits 19 to 21 into bits 16 to 18, so flags =
        // 1 shl 20 adds 131072, which lies inside mask 458752.
        CarouselListItem.Content(
            h.a.h(modifier),
            isPortrait,
            true,
            (if (isPortrait) continueWatching.episode.program.images.portrait else continueWatching.episode.program.images.landscape)
                ?: "",
            continueWatching.episode.program.title,
            orientation,
            continueWatching.episode.title,
            null,
            null,
            continueWatching.episode.badges,
            continueWatching.progress.toFloat() / 100f,
            isSelected,
            true,
            false,
            null,
            composer,
            (flags and 112) or 384 or ((flags shr 3) and 458752),
            ((flags shr 21) and 112) or 384,
            24960
        )
        // This runs only under the same n.K() check as the opening n.V call.
        if (n.K()) {
            n.U()
        }
    }
}
