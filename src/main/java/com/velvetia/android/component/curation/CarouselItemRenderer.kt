/*
 * Renders one carousel entry as a list item that hands the entry to onProgramClick when tapped.
 * Compose calls it per row with scope, index, composer and change flags, and an unchanged row is
 * skipped before any work. Otherwise the entry's view supplies the image, title, thumbnail
 * orientation and badges. The constructor's booleans and flag bits go straight to the list item.
 */
package com.velvetia.android.component.curation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.melleto.networkservice.model.CarouselItem
import com.melleto.networkservice.model.ThumbnailRatio
import com.velvetia.android.component.list_item.CarouselListItem
import com.velvetia.android.util.ThumbnailOrientation

/**
 * 캐러셀 항목을 목록 아이템으로 그리는 렌더러.
 */
internal class CarouselItemRenderer(
    private val items: List<CarouselItem>,
    private val modifier: Modifier,
    private val highlighted: Boolean,
    private val compact: Boolean,
    private val hasBadge: Boolean,
    private val paramBits: Int,
    private val onProgramClick: (CarouselItem) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var flags = changed
        // If the caller left a three-bit group at zero, the composer decides whether the scope
        // (bits 1-3) or the index (bits 4-6) changed.
        if (changed and 0b1110 == 0) flags = flags or if (composer.changed(scope)) 4 else 2
        if (changed and 0b1110000 == 0) flags = flags or if (composer.changed(index)) 0b100000 else 0b10000
        // The row skips only when bit 0 is clear, both groups read unchanged, the caller supplied
        // bit 7, and the composer is skipping.
        if (flags and 0b1011011011 == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1091073711, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)")
        }
        // Throws if the index is out of range.
        val item = items[index]
        // A missing image URL becomes an empty string.
        val image = item.view.image.url ?: ""
        val program = item.view.title
        val title = item.view.title
        // Only LANDSCAPE maps to a landscape thumbnail; any other ratio, null included, draws
        // portrait.
        val orientation = when (item.view.image.orientation) {
            ThumbnailRatio.LANDSCAPE -> ThumbnailOrientation.LANDSCAPE
            else -> ThumbnailOrientation.PORTRAIT
        }
        val badges = item.view.badges
        // Calling then on the empty Modifier yields the passed modifier itself.
        val modifier = Modifier.then(modifier)
        val onClick = ProgramSlugClick(onProgramClick, item)
        // changed keeps paramBits bits 4-6 and sets bits 7-8. changed1 moves paramBits bits 25-27
        // down to bits 4-6 and also sets bits 7-8.
        CarouselListItem.Content(
            modifier = modifier,
            portrait = highlighted,
            false,
            image = image,
            program = title,
            orientation = orientation,
            title = program,
            badges = badges,
            highlighted = compact,
            isLive = false,
            hasBadge = hasBadge,
            onClick = onClick,
            composer = composer,
            changed = paramBits and 0b1110000 or 0b110000000,
            changed1 = paramBits shr 21 and 0b1110000 or 0b110000000,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
