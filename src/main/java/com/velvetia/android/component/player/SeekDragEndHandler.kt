/*
 * Handles a single tap on the overlay and is used as the onTap callback of the gesture loop. While
 * any of the three panel flags reads true, it does nothing. While a skip is showing, it extends
 * the skip on the tapped side. Otherwise it calls hideOverlay when scrubbing and
 * showOverlayAndRestartTimer when not. Every tap that gets past the panel check then clears
 * exoPlayerState.isSeeking.
 */
package com.velvetia.android.component.player

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import com.velvetia.android.util.AccountManager.ExoPlayerState
import kotlinx.coroutines.CoroutineScope

class SeekDragEndHandler(
    private val skipState: SkipState,
    private val scrubState: ScrubState,
    private val scope: CoroutineScope,
    private val onSkipChange: (PlayerEvent) -> Unit,
    private val exoPlayerState: ExoPlayerState,
    private val settingsVisible: MutableState<Boolean>,
    private val subtitlesVisible: MutableState<Boolean>,
    private val nextEpisodeVisible: MutableState<Boolean>,
    private val pointerScope: PointerInputScope,
    private val layoutScope: BoxWithConstraintsScope
) : (Offset) -> Unit {
    // Single tap: adds to a running skip, otherwise toggles the overlay
    override fun invoke(exitOffset: Offset) {
        if (
            isSettingsVisibleRaw(settingsVisible) ||
            isSubtitlesVisibleRaw(subtitlesVisible) ||
            isNextEpisodeVisibleRaw(nextEpisodeVisible)
        ) {
            return
        }

        if (skipState.visible) {
            if (!scrubState.scrubbing) {
                val direction = PlayerOverlayGestureLoop.seekDirectionAt(pointerScope, layoutScope, exitOffset.x)

                // Tapping the other side or the middle strip restarts the count from 0. For
                // example, after two right taps at +20, a left tap gives -10.
                if (skipState.direction != direction) {
                    skipState.amount = 0
                    skipState.direction = direction
                }

                // A tap in the middle strip leaves the count at 0 and neither restarts the timer
                // nor reports a skip.
                if (skipState.direction != PlayerEvent.NONE) {
                    restartSeekResetTimer(skipState, scope)

                    if (skipState.direction == PlayerEvent.REWIND) {
                        skipState.amount -= 10
                    } else if (skipState.direction == PlayerEvent.FAST_FORWARD) {
                        skipState.amount += 10
                    }

                    onSkipChange(skipState.direction)
                }
            }
        } else {
            if (scrubState.scrubbing) {
                hideOverlay(scrubState)
            } else {
                showOverlayAndRestartTimer(scrubState, scope)
            }
        }

        // This runs after either branch, including taps that changed nothing.
        if (exoPlayerState.isSeeking) {
            exoPlayerState.isSeeking = false
        }
    }
}
