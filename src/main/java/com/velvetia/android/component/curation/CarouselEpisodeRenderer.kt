/*
 * Draws one carousel entry of a lazy list as a content card, with the entry's media drawn by a
 * nested composable. Compose calls it once per row with the item scope, the row index, the
 * composer and change flags. When nothing it tracks has changed, it skips the row. Otherwise it
 * looks up the entry and hands the constructor's callbacks and flags to the card. The click
 * handler captures the section, source, rail position and row index along with the entry, so a tap
 * carries where it happened.
 */
package com.velvetia.android.component.curation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.melleto.networkservice.model.CarouselItem
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.ContentCard

/**
 * 캐러셀 항목을 콘텐츠 카드로 그리는 렌더러.
 */
internal class CarouselEpisodeRenderer(
    private val items: List<CarouselItem>,
    private val selected: Boolean,
    private val onVideoClick: (Video) -> Unit,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val onThirdAction: () -> Unit,
    private val paramBits: Int,
    private val paramBits2: Int,
    private val sectionId: String,
    private val onCarouselVideoClick: (Video) -> Unit,
    private val sourceId: String,
    private val railPosition: Int,
    private val modifier: Modifier,
    private val showProgress: Boolean,
    private val showChannel: Boolean,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Flags use three bits per argument: bits 1-3 describe the scope and bits 4-6 the index. A
        // group of zero means the caller gave no information, so the composer is asked directly,
        // setting 4 or 2 for the scope and 0b100000 or 0b10000 for the index.
        var flags = changed
        if (changed and 0b1110 == 0) flags = flags or if (composer.changed(scope)) 4 else 2
        if (changed and 0b1110000 == 0) flags = flags or if (composer.changed(index)) 0b100000 else 0b10000
        // The row skips only if bit 0 is clear, both groups read unchanged, and the caller set bit
        // 7. For example, 2 + 0b10000 + 0b10000000 = 0b10010010 skips, while a changed index
        // (0b100000) fails the match.
        if (flags and 0b1011011011 == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Trace events are written only while system tracing runs, and this start must pair with
        // the end below.
        if (isTraceInProgress()) {
            traceEventStart(-1091073711, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)")
        }
        // An index outside the list throws here.
        val item = items[index]
        // A null episode ID becomes video ID 0. The changed word keeps paramBits bits 4-6 and
        // moves paramBits2 groups at bits 1-3, 7-9, 10-12 and 16-18 up to bits 19-21, 22-24, 25-27
        // and 28-30. The media lambda is keyed by a fixed integer so the composer can reuse it
        // across recompositions.
        ContentCard.Content(
            selected = selected,
            videoId = item.action.episodeID?.toInt() ?: 0,
            onClick = CarouselVideoClick(
                sectionId = sectionId,
                callback = onCarouselVideoClick,
                item = item,
                sourceId = sourceId,
                railPosition = railPosition,
                cardIndex = index,
            ),
            onEnded = onVideoClick,
            onQuickAction1Click = onFirstAction,
            onQuickAction2Click = onSecondAction,
            onQuickAction3Click = onThirdAction,
            mediaOverlay = composableLambda(
                composer,
                1835376753,
                true,
                CarouselItemMediaContent(
                    item = item,
                    modifier = modifier,
                    selected = selected,
                    showProgress = showProgress,
                    showChannel = showChannel,
                    changed = paramBits,
                ),
            ),
            composer = composer,
            changed = paramBits and 0b1110000 or (paramBits2 shl 18 and 0b1110000000000000000000) or (paramBits2 shl 15 and 0b1110000000000000000000000) or (0b1110000000000000000000000000 and (paramBits2 shl 15)) or (paramBits2 shl 12 and 0b1110000000000000000000000000000),
            changed1 = 0b110,
        )
        // Closes the trace section; skipped rows return before either trace call.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
