/*
 * Composable content of the channel guide bottom sheet, packaged as a (Composer, Int) function so
 * it can be handed over as a slot. On each run that isn't skipped, it reads the latest time from
 * nowState and the player UI state. It then builds selection callbacks over the view model and
 * renders EPGBottomSheet with the captured channels, layout and dismiss handler. The callback that
 * opens program detail is remembered and rebuilt only when selectedEpg or sheetExpanded changes.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.paging.compose.LazyPagingItems
import com.melleto.networkservice.model.EPG
import com.melleto.networkservice.model.EPGChannel
import com.velvetia.android.component.epg.EPGBottomSheet
import com.velvetia.android.component.epg.EPGLayoutValues
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import java.time.LocalDateTime
import java.time.OffsetDateTime

class ChannelsContentLambda(
    private val enabled: Boolean,
    private val offsetTime: OffsetDateTime,
    private val channels: LazyPagingItems<EPGChannel>,
    private val viewModel: ExoPlayerViewModel,
    private val layoutValues: EPGLayoutValues,
    private val selectedEpg: MutableState<EPG?>,
    private val sheetExpanded: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val flags: Int,
    private val nowState: MutableState<LocalDateTime>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The body is skipped only when the masked change bits equal 2 and the composer allows
        // skipping; skipToGroupEnd then keeps the previous run's output.
        if ((changed and 0xB).let { it != 2 } || !composer.skipping) {
            // Trace start and end sit behind the same check, so the events stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    83455659,
                    changed,
                    -1,
                    "com.velvetia.android.navigation.screen.ChannelsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelsScreen.kt:377)"
                )
            }
            val nowDateTime = getLastUpdateTime(nowState)
            val playerUiState = viewModel.getPlayerUiState()
            // These two callbacks are created anew on every run, unlike the remembered one below.
            val onChannelSelected = ChannelProgramSelectAction(viewModel)
            val onChannelCurrentEpgSelected = ChannelCurrentEpgSelectAction(viewModel)
            // Remembered selection callback, rebuilt when either state holder changes
            composer.startReplaceableGroup(511388516)
            // The non-short-circuit or makes both changed calls run each time, so each state
            // holder is compared and recorded.
            val invalid = composer.changed(selectedEpg) or composer.changed(sheetExpanded)
            var onEpgSelected = composer.rememberedValue()
            // Composer.Empty marks the first run, when nothing is stored in this slot yet.
            if (invalid || onEpgSelected === Composer.Empty) {
                onEpgSelected = EpgSelectedAction(selectedEpg, sheetExpanded)
                composer.updateRememberedValue(onEpgSelected)
            }
            composer.endReplaceableGroup()
            EPGBottomSheet(
                enabled = enabled,
                nowDateTime = nowDateTime,
                offsetTime = offsetTime,
                pagingChannels = channels,
                playerUiState = playerUiState,
                layoutValues = layoutValues,
                onChannelSelected = onChannelSelected,
                onChannelCurrentEpgSelected = onChannelCurrentEpgSelected,
                onEpgSelected = onEpgSelected as (EPG) -> Unit,
                onDismissRequest = onDismiss,
                composer = composer,
                // Change flags of the sheet's parameters, taken from the enclosing screen's flags
                changed = (
                    (flags shl 12) and 1879048192
                    ) or (
                    (flags and 0xE) or 576 or
                        (
                            LazyPagingItems.`$stable` shl 9
                            ) or (
                        458752 and (
                            flags shr 6
                            )
                        )
                    )
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
