/*
 * Handles a double tap on the overlay and is used as the onDoubleTap callback of the gesture loop.
 * If any panel flag reads true, it passes false for all three flags and sends PLAY instead of
 * seeking. Otherwise, unless scrubbing, it starts or extends a skip on the tapped side and marks
 * the skip visible.
 */
package com.velvetia.android.component.player

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

class SeekDragHandler(
    private val onCenterButtonEvent: (CenterButtonEvent) -> Unit,
    private val scrubState: ScrubState,
    private val skipState: SkipState,
    private val scope: CoroutineScope,
    private val onSkipChange: (PlayerEvent) -> Unit,
    private val settingsVisible: MutableState<Boolean>,
    private val subtitlesVisible: MutableState<Boolean>,
    private val nextEpisodeVisible: MutableState<Boolean>,
    private val pointerScope: PointerInputScope,
    private val layoutScope: BoxWithConstraintsScope
) : (Offset) -> Unit {
    // Double tap: closes any open panel and resumes playback, otherwise skips by 10 on the tapped side
    override fun invoke(offset: Offset) {
        if (
            isSettingsVisibleRaw(settingsVisible) ||
            isSubtitlesVisibleRaw(subtitlesVisible) ||
            isNextEpisodeVisibleRaw(nextEpisodeVisible)
        ) {
            // All three panel states are passed to setters with false before PLAY is sent. The
            // early return skips any seeking for this double tap.
            setSubtitlesVisibleRaw(settingsVisible, false)
            setNextEpisodeVisibleRaw(subtitlesVisible, false)
            setControlsVisibleRaw(nextEpisodeVisible, false)

            onCenterButtonEvent(CenterButtonEvent.PLAY)
            return
        }

        if (!scrubState.scrubbing) {
            val direction = PlayerOverlayGestureLoop.seekDirectionAt(pointerScope, layoutScope, offset.x)

            // Switching sides or tapping the middle resets the count to 0, so the first double tap
            // on a side ends at plus or minus 10.
            if (skipState.direction != direction) {
                skipState.amount = 0
                skipState.direction = direction
            }

            if (skipState.direction != PlayerEvent.NONE) {
                // Once the skip is visible, later single taps go to the skip branch of
                // SeekDragEndHandler.
                if (!skipState.visible) {
                    skipState.visible = true
                }

                restartSeekResetTimer(skipState, scope)

                if (skipState.direction == PlayerEvent.REWIND) {
                    skipState.amount -= 10
                } else if (skipState.direction == PlayerEvent.FAST_FORWARD) {
                    skipState.amount += 10
                }

                onSkipChange(skipState.direction)
            }
        }
    }
}
