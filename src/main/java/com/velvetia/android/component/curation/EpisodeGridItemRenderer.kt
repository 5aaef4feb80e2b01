/*
 * Draws one episode of a rail as a content card whose media area is a nested HomeRailMediaContent.
 * Compose invokes it per row with scope, index, composer and change flags. Unchanged rows are
 * skipped; otherwise the episode at the index is passed as both the card's video ID source and its
 * episode. The click handler captures the section, source, rail position and row index with the
 * episode. The source, orientation, modifier, compact flag and paramBits also reach the media
 * content.
 */
package com.velvetia.android.component.curation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.ContentCard
import com.velvetia.android.util.ThumbnailOrientation

/**
 * itemsIndexed 람다의 body를 실제 `Function4` 구현체로 분리.
 */
internal class EpisodeGridItemRenderer(
    private val episodes: List<Episode>,
    private val selected: Boolean,
    private val onVideoClick: (Video) -> Unit,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val onThirdAction: () -> Unit,
    private val paramBits: Int,
    private val paramBits2: Int,
    private val sectionId: String,
    private val onRailVideoClick: (Video) -> Unit,
    private val sourceId: String,
    private val railPosition: Int,
    private val orientation: ThumbnailOrientation,
    private val modifier: Modifier,
    private val compact: Boolean,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var flags = changed
        // When the caller's three-bit group is zero, the composer determines whether the scope
        // (bits 1-3) or the index (bits 4-6) changed.
        if (changed and 0b1110 == 0) flags = flags or if (composer.changed(scope)) 4 else 2
        if (changed and 0b1110000 == 0) flags = flags or if (composer.changed(index)) 0b100000 else 0b10000
        // Skips only if bit 0 is clear, scope and index read unchanged, the caller set bit 7, and
        // the composer is skipping.
        if (flags and 0b1011011011 == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Tracing runs only while a system trace is active, and the start pairs with the end at
        // the bottom.
        if (isTraceInProgress()) {
            traceEventStart(-1091073711, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)")
        }
        // An out-of-range index throws.
        val video = episodes[index]
        // changed keeps paramBits bits 4-6, sets bit 12, and lifts paramBits2 groups at bits 1-3,
        // 7-9, 10-12 and 16-18 into bits 19-21, 22-24, 25-27 and 28-30. The media lambda has a
        // fixed key so the composer can reuse it between recompositions.
        ContentCard.Content(
            selected = selected,
            videoId = video.id,
            episode = video,
            onClick = HomeRailVideoClick(
                sectionId = sectionId,
                callback = onRailVideoClick,
                video = video,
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
                -1376538722,
                true,
                HomeRailMediaContent(
                    sourceId = sourceId,
                    episode = video,
                    selected = selected,
                    orientation = orientation,
                    modifier = modifier,
                    compact = compact,
                    changed = paramBits,
                ),
            ),
            composer = composer,
            changed = paramBits and 0b1110000 or 0b1000000000000 or (paramBits2 shl 18 and 0b1110000000000000000000) or (paramBits2 shl 15 and 0b1110000000000000000000000) or (0b1110000000000000000000000000 and (paramBits2 shl 15)) or (paramBits2 shl 12 and 0b1110000000000000000000000000000),
            changed1 = 0b110,
        )
        // Closes the trace section; a skipped row never opens one.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
