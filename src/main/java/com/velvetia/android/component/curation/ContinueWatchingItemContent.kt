/*
 * Renders one indexed item of a lazy list as a continue-watching content card. The composer calls
 * invoke with the item scope, the index and change flags. invoke merges whether the scope and
 * index changed into those flags and skips the item when it can. Otherwise it casts the item,
 * builds its click handler and card body, and emits a ContentCard inside a trace span.
 */
package com.velvetia.android.component.curation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.melleto.networkservice.model.ContinueWatching
import com.velvetia.android.component.ContentCard
import com.velvetia.android.util.ThumbnailOrientation

class ContinueWatchingItemContent(
    private val items: List<*>,
    private val portrait: Boolean,
    private val onClick: Function1<*, *>,
    private val onPrimaryAction: Function0<Unit>,
    private val onSecondaryAction: Function0<Unit>,
    private val onTertiaryAction: Function0<Unit>,
    private val density: Int,
    private val fontScale: Int,
    private val sectionId: String,
    private val onItemClick: Function1<*, *>,
    private val blockId: String?,
    private val rank: Int,
    private val modifier: Modifier,
    private val orientation: ThumbnailOrientation,
    private val highlighted: Boolean,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Starts from the caller's flags; the steps below fill in any parameter whose change state
        // the caller left unknown.
        var compositionLocalMap = changed
        // Bits masked by 14 describe itemScope; when they are all zero the composer is asked, and
        // 4 marks the scope changed while 2 marks it unchanged. With changed = 0 and an unchanged
        // scope, the result is 2.
        if ((changed and 14) == 0) {
            compositionLocalMap = changed or (if (composer.changed(itemScope)) 4 else 2)
        }
        // Index is handled the same way in the bits masked by 112: 32 marks it changed and 16
        // unchanged.
        if ((changed and 112) == 0) {
            compositionLocalMap = compositionLocalMap or (if (composer.changed(index)) 32 else 16)
        }
        // Skip the item when its inputs are unchanged and the composer allows skipping
        if ((compositionLocalMap and 731) != 146 || !composer.skipping) {
            // The trace start here is paired with the traceEventEnd after the card, and both run
            // only while tracing is active.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1091073711,
                    compositionLocalMap,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)"
                )
            }
            // Every element must be a ContinueWatching; any other type, or an index outside items,
            // throws.
            val continueWatching =
                items[index] as ContinueWatching
            // A new click handler is built on each recomposition and carries the item's index as
            // its item id. The last flag argument keeps density's bits masked by 112, adds 4096
            // and shifts fontScale bits into higher positions.
            ContentCard.Content(
                null, portrait, continueWatching.episodeId, continueWatching.episode, null, ContinueWatchingVideoClick(
                    sectionId = sectionId,
                    onItemClick = onItemClick,
                    continueWatching = continueWatching,
                    railId = blockId,
                    giRank = rank,
                    itemId = index
                ), onClick, onPrimaryAction, onSecondaryAction, onTertiaryAction, composableLambda(
                    composer,
                    2143023119,
                    true,
                    ContinueWatchingContent(
                        portrait = portrait,
                        continueWatching = continueWatching,
                        modifier = modifier,
                        orientation = orientation,
                        highlighted = highlighted,
                        actions = density
                    )
                ) as Function3<*, *, *, *>, composer, (density and 112) or 4096 or ((fontScale shl 18) and 3670016) or ((fontScale shl 15) and 29360128) or ((fontScale shl 15) and 234881024) or ((fontScale shl 12) and 1879048192), 6, 17
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed, so the item's earlier output is kept as it is.
            composer.skipToGroupEnd()
        }
    }
}
