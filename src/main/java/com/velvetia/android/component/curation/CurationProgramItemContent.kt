/*
 * Renders one indexed Program of a lazy list as a carousel item. invoke merges the change state of
 * the scope and index into its flags and skips the item when it can. Otherwise it picks the image
 * for the orientation and remembers a click handler keyed on the program and its position. It then
 * passes everything to CarouselListItem inside a trace span.
 */
package com.velvetia.android.component.curation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.melleto.networkservice.model.Program
import com.velvetia.android.component.list_item.CarouselListItem
import com.velvetia.android.util.ThumbnailOrientation

class CurationProgramItemContent(
    private val programs: List<Program>,
    private val portrait: Boolean,
    private val modifier: Modifier,
    private val orientation: ThumbnailOrientation,
    private val highlighted: Boolean,
    private val sectionId: String,
    private val onItemClick: Function1<*, *>,
    private val blockId: String?,
    private val rank: Int,
    private val actions: Int,
) :
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Starts from the caller's flags and fills in unknown change state for itemScope (mask 14:
        // 4 means changed, 2 unchanged) and for index (mask 112: 32 means changed, 16 unchanged).
        var compositionLocalMap = changed
        if ((changed and 14) == 0) {
            compositionLocalMap = changed or (if (composer.changed(itemScope)) 4 else 2)
        }
        if ((changed and 112) == 0) {
            compositionLocalMap = compositionLocalMap or (if (composer.changed(index)) 32 else 16)
        }
        // Skip the item when its inputs are unchanged and the composer allows skipping
        if ((compositionLocalMap and 731) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1091073711,
                    compositionLocalMap,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)"
                )
            }
            val program = programs[index]
            // A missing images object or a null URL falls back to an empty string, so the card
            // always gets a non-null URL; for example, portrait = true with images null gives "".
            val imageUrl = if (portrait) program.images?.portrait ?: "" else program.images?.landscape ?: ""
            val title = program.title
            val badges = program.badges
            // The click handler is remembered and recreated only when one of its inputs changes
            composer.startReplaceableGroup(-568225417)
            // A change in any of these keys rebuilds the handler, including a new index after
            // items move.
            val keys = arrayOf<Any?>(sectionId, onItemClick, program, blockId, rank, index)
            // Each key is checked without short-circuiting, so the composer records the current
            // value of every key.
            var invalid = false
            for (key in keys) {
                invalid = invalid or composer.changed(key)
            }
            var rememberedOnClick = composer.rememberedValue()
            // Composer.Empty means nothing is stored yet, as on the first composition.
            if (invalid || rememberedOnClick === Composer.Empty) {
                rememberedOnClick = HomeRailProgramClick(
                    sectionId = sectionId,
                    onItemClick = onItemClick,
                    program = program,
                    railId = blockId,
                    giRank = rank,
                    itemId = index
                )
                composer.updateRememberedValue(rememberedOnClick)
            }
            // This must close the group opened above, or the composer's group structure breaks.
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            val onClickAction = rememberedOnClick as Function0<Unit>
            // The price is fixed at 0.0, and the blinking, first-item and shimmer states are off.
            // The actions flags keep the bits masked by 112, add 384 and shift bits down by three;
            // for example, actions = 16 gives 16 or 384 = 400.
            CarouselListItem.Content(
                modifier = Modifier.then(modifier),
                portrait = portrait,
                badgeBlink = false,
                imageUrl = imageUrl,
                title = title,
                orientation = orientation,
                programLabel = null,
                leadLabel = null,
                textColor = null,
                badges = badges,
                price = 0.0f,
                highlighted = highlighted,
                firstItem = false,
                shimmerLoading = false,
                onClick = onClickAction,
                composer = composer,
                actions = (actions and 112) or 384 or ((actions shr 3) and 458752),
                composedActions = (actions shr 21) and 112,
                composedActions2 = 13760
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Inputs are unchanged, so the earlier output is kept.
            composer.skipToGroupEnd()
        }
    }
}
