/*
 * Renders the media slot for an episode in a home rail section through CarouselListItem.Content.
 * The section key chooses the artwork: "odk-highlight" uses the episode's own thumbnail in
 * landscape, and every other section uses the program's portrait or landscape image with the
 * orientation passed in. invoke returns early through composer.I() when the skip test passes, and
 * otherwise wraps Content in the n.V/n.U pair.
 */
package com.velvetia.android.component.curation

import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.compose.ui.h
import com.melleto.networkservice.model.Episode
import com.velvetia.android.component.list_item.CarouselListItem
import com.velvetia.android.util.ThumbnailOrientation

/** Content shown inside the media container for an episode of a home rail. */
class HomeRailMediaContent(
    private val sectionKey: String,
    private val episode: Episode,
    private val isPortrait: Boolean,
    private val orientation: ThumbnailOrientation,
    private val modifier: h,
    private val isSelected: Boolean,
    private val flags: Int
) : Function3<androidx.compose.foundation.layout.h, l, Int, Unit> {
    override fun invoke(
        scope: androidx.compose.foundation.layout.h,
        composer: l,
        changed: Int
    ) {
        // This skips when changed and 81 equals 16 and composer.i() is true. For example, changed
        // = 48 gives 48 and 81 = 16, so it skips.
        if ((changed and 81) == 16 && composer.i()) {
            composer.I()
            return
        }
        if (n.K()) {
            n.V(
                -1376538722,
                changed,
                -1,
                "com.velvetia.android.component.curation.Carousel.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CurationCarousel.kt:347)"
            )
        }
        // For "odk-highlight", a null images or thumbnail gives an empty string, and the
        // orientation field is ignored while isPortrait is still passed. In other sections,
        // isPortrait = true picks images.portrait. The progress slot gets 0f, and the slot that
        // CarouselItemMediaContent fills with showTitle gets false.
        CarouselListItem.Content(
            h.a.h(modifier),
            isPortrait,
            true,
            (if (sectionKey == "odk-highlight") episode.images?.thumbnail
            else if (isPortrait) episode.program.images.portrait else episode.program.images.landscape)
                ?: "",
            episode.program.title,
            if (sectionKey == "odk-highlight") ThumbnailOrientation.LANDSCAPE else orientation,
            episode.title,
            null,
            null,
            episode.badges,
            0f,
            isSelected,
            true,
            false,
            null,
            composer,
            (flags and 112) or 384,
            ((flags shr 21) and 112) or 384,
            25984
        )
        // This closes the n.V call made under the earlier n.K() check.
        if (n.K()) {
            n.U()
        }
    }
}
