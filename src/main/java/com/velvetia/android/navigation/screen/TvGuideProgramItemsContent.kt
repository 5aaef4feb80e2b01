/*
 * Composes one program cell of a lazy grid and chooses its layout by whether the program at the
 * given index has an episode. With an episode, it renders a ContentCard whose click goes through a
 * remembered VideoClickHandler around onVideoClick and whose media slot is EpisodeMediaContent.
 * Without one, it wraps tvGuideItemWrapper in a clickable Box whose click runs ProgramSelectAction
 * with the three captured states. The index is read against the captured group's program list,
 * which the grid only adds items for when that list exists.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode

import com.melleto.networkservice.model.Video
import com.melleto.networkservice.response.TvGuidePrograms
import com.velvetia.android.component.ContentCard
import com.velvetia.android.util.ThumbnailOrientation

import kotlin.jvm.internal.Lambda

class TvGuideProgramItemsContent(
    val programs: TvGuidePrograms,
    val isCompact: Boolean,
    val onVideoClick: (Video) -> Unit,
    val changed: Int,
    val onPrimaryAction: () -> Unit,
    val onSecondaryAction: () -> Unit,
    val thumbnailOrientation: ThumbnailOrientation,
    val flagState: MutableState<Boolean>,
    val categorySlugState: MutableState<String>,
    val categoryTitleState: MutableState<String>,
) : Lambda<Unit>(4), Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyGridItemScope, p2: Int, p3: Composer, p4: Int) =
        renderProgramItem(
            p1,
            p2,
            p3,
            p4,
        )

    fun renderProgramItem(
        itemScope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changedFlags: Int,
    ) {
        var dirty = changedFlags
        // If the caller left the 0x70 bits unset, the composer is asked whether index changed,
        // adding 32 if it did and 16 if not.
        if ((dirty and 0x70) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skips only when the masked flags equal 144 and the composer can skip. ChangedFlags 128
        // with the same index gives 144, while changedFlags 0 gives 16 or 32 and so always
        // recomposes.
        if ((dirty and 0x2d1) == 144 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -181164225,
                    dirty,
                    -1,
                    "com.velvetia.android.navigation.screen.TvGuideScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TvGuideScreen.kt:444)",
                )
            }
            // Throws if the typed item or the program list is missing, or if the index falls
            // outside the list.
            val tvGuideProgramItem = programs.typedItem!!.tvGuideProgramItemList!![index]
            val hasEpisode = tvGuideProgramItem.episode != null
            if (hasEpisode) {
                // The two branches open groups with different keys, so their slot contents stay
                // apart when a program switches between having and lacking an episode.
                composer.startReplaceableGroup(-523540233)
                val episodeId = tvGuideProgramItem.episode?.id ?: 0
                // Remembered click handler, recreated only when the callback changes
                composer.startReplaceableGroup(1157296644)
                val invalid = composer.changed(onVideoClick)
                var handler = composer.rememberedValue()
                // Composer.Empty means nothing has been remembered in this slot yet, which is the
                // case on first composition.
                if (invalid || handler == Composer.Empty) {
                    handler = VideoClickHandler(onVideoClick)
                    composer.updateRememberedValue(handler)
                }
                composer.endReplaceableGroup()
                // The remembered value is either the handler stored earlier or the one just
                // stored, so this cast holds.
                @Suppress("UNCHECKED_CAST")
                val onClick = handler as (Video) -> Unit
                // hasEpisode is always true in this branch, so EpisodeMediaContent only ever
                // receives true for it.
                val mediaContent = composableLambda(
                    composer,
                    1777626775,
                    true,
                    EpisodeMediaContent(
                        isCompact,
                        tvGuideProgramItem,
                        thumbnailOrientation,
                        hasEpisode,
                        changed,
                    ),
                )
                // The flags move bits of changed to new positions. For changed 6, (6 shl 3) and
                // 0x70 is 48 and both shifted-by-6 masks give 0, so 48 is passed.
                ContentCard(
                    null,
                    isCompact,
                    episodeId,
                    null,
                    null,
                    onClick,
                    null,
                    null,
                    onPrimaryAction,
                    onSecondaryAction,
                    mediaContent,
                    composer,
                    ((changed shl 3) and 0x70) or ((changed shl 6) and 0xe000000) or ((changed shl 6) and 0x70000000),
                    6,
                    217,
                )
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(-523538512)
                // ProgramSelectAction receives the program and the three MutableState holders
                // shared with the grid, and runs when the Box is clicked.
                val modifier = Modifier.clickable(
                    onClick = ProgramSelectAction(
                        tvGuideProgramItem,
                        flagState,
                        categorySlugState,
                        categoryTitleState,
                    ),
                )
                // Box layout around the item card
                composer.startReplaceableGroup(733328855)
                val measurePolicy = rememberBoxMeasurePolicy(
                    Alignment.TopStart,
                    false,
                    composer,
                    0,
                )
                composer.startReplaceableGroup(-1323940314)
                val compositeKeyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val factory = ComposeUiNode.Constructor
                val materializer = modifierMaterializerOf(modifier)
                if (composer.applier !is Applier<*>) {
                    invalidApplier()
                }
                composer.startReusableNode()
                // A new node is created only while inserting; otherwise the existing node is
                // reused.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val updater = Updater<ComposeUiNode>(composer)
                updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is applied to the node only on insertion or when it differs from
                // the remembered value.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                    composer.updateRememberedValue(compositeKeyHash)
                    composer.apply(compositeKeyHash, setCompositeKeyHash)
                }
                materializer(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                composer.startReplaceableGroup(2058660585)
                // Missing images, or a missing field for the chosen orientation, falls back to an
                // empty URL.
                val cardImageURL = if (thumbnailOrientation == ThumbnailOrientation.LANDSCAPE) {
                    tvGuideProgramItem.images?.landscape ?: ""
                } else {
                    tvGuideProgramItem.images?.portrait ?: ""
                }
                // hasEpisode is always false here, and no start or end time is passed, unlike
                // channel cells. The flags keep the 0xe bits of changed plus 0xc00.
                tvGuideItemWrapper(
                    isCompact,
                    tvGuideProgramItem.title,
                    tvGuideProgramItem.episode?.badges,
                    false,
                    cardImageURL,
                    thumbnailOrientation,
                    hasEpisode,
                    null,
                    null,
                    composer,
                    (changed and 0xe) or 0xc00,
                    384,
                )
                // These four closing calls, with the node ended between them, match the content,
                // layout, Box and branch groups opened above in reverse order.
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
