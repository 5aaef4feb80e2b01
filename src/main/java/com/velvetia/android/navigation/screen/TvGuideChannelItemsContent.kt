/*
 * Composes one channel cell of a lazy grid. Given a grid index, it looks up the channel in the
 * captured TvGuidePrograms, wraps a clickable Box around it and draws the card through
 * tvGuideItemWrapper. TvGuideGridContent creates it with the channel list's size as the item
 * count, so each index it receives is in range for that list. Clicking the Box runs
 * ChannelClickLambda, which reports the channel id. In the non-skipped path, the groups and the
 * node opened here are closed in reverse order before tracing ends.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode

import com.melleto.networkservice.response.TvGuidePrograms
import com.velvetia.android.util.ThumbnailOrientation

import kotlin.jvm.internal.Lambda

class TvGuideChannelItemsContent(
    val programs: TvGuidePrograms,
    val onChannelSelected: (Int) -> Unit,
    val isFirstGroup: Boolean,
    val thumbnailOrientation: ThumbnailOrientation,
    val changed: Int,
) : Lambda<Unit>(4), Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyGridItemScope, p2: Int, p3: Composer, p4: Int) =
        renderChannelItem(
            p1,
            p2,
            p3,
            p4,
        )

    fun renderChannelItem(
        itemScope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changedFlags: Int,
    ) {
        var dirty = changedFlags
        // Only the bits under 0x70 describe index. If the caller left them unset, the composer is
        // asked whether index changed, adding 32 if it did and 16 if not.
        if ((dirty and 0x70) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skips only when the masked flags equal exactly 144 and the composer allows skipping. For
        // example, changedFlags 128 with an unchanged index gives dirty 144 and skips, while
        // changedFlags 0 gives 16 or 32 and recomposes.
        if ((dirty and 0x2d1) == 144 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2032377098,
                    dirty,
                    -1,
                    "com.velvetia.android.navigation.screen.TvGuideScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TvGuideScreen.kt:499)",
                )
            }
            // Both non-null assertions throw if the typed item or its channel list is missing, so
            // this lambda must only serve groups whose channel list exists.
            val channelItem = programs.typedItem!!.tvGuideChannelItemList!![index]
            val modifier = Modifier.clickable(
                onClick = ChannelClickLambda(onChannelSelected, channelItem),
            )
            // Box layout around the channel card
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
            // A new node is created while inserting new content; on recomposition the existing
            // node is reused instead.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written to the node only on insertion or when it differs from the
            // remembered value, so an unchanged hash is not reapplied on every pass.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            materializer(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            // A missing images object or a missing orientation field yields an empty URL rather
            // than null.
            val cardImageURL = if (thumbnailOrientation == ThumbnailOrientation.LANDSCAPE) {
                channelItem.images?.landscape ?: ""
            } else {
                channelItem.images?.portrait ?: ""
            }
            // Start and end times come from the channel's EPG entry. The flags keep only the 0xe
            // bits of changed and add 0xc00, so changed 6 gives 0xc06.
            tvGuideItemWrapper(
                isFirstGroup,
                channelItem.title,
                channelItem.badges,
                false,
                cardImageURL,
                thumbnailOrientation,
                false,
                channelItem.epg.startTime,
                channelItem.epg.endTime,
                composer,
                (changed and 0xe) or 0xc00,
                64,
            )
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
