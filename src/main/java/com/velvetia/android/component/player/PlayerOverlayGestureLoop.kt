/*
 * Turns taps on the player overlay into seek and overlay actions. The run function installs
 * detectTapGestures with a SeekDragHandler for double taps and a SeekDragEndHandler for single
 * taps. Both handlers share the same scrub, skip and panel visibility state. They call back into
 * seekDirectionAt, which sorts a tap's x position into REWIND, FAST_FORWARD or NONE by comparing
 * it with the layout's max width.
 */
package com.velvetia.android.component.player

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.velvetia.android.util.AccountManager.ExoPlayerState
import kotlinx.coroutines.CoroutineScope

/** Tap and double-tap handling for the player overlay. */
object PlayerOverlayGestureLoop {
    /**
     * Both tap handlers use this entry point, and it delegates straight to resolveSeekDirection.
     */
    fun seekDirectionAt(
        pointerScope: PointerInputScope,
        layoutScope: BoxWithConstraintsScope,
        offsetX: Float
    ): PlayerEvent = resolveSeekDirection(pointerScope, layoutScope, offsetX)

    // The left 45% of the width rewinds, the right 45% fast-forwards
    fun resolveSeekDirection(
        pointerScope: PointerInputScope,
        layoutScope: BoxWithConstraintsScope,
        offsetX: Float
    ): PlayerEvent {
        // Example: with a maxWidth of 400dp, x up to 180dp in pixels gives REWIND and x from 220dp
        // in pixels gives FAST_FORWARD. The 40dp strip between them gives NONE.
        return if (isRewindZone(pointerScope, layoutScope, offsetX)) {
            PlayerEvent.REWIND
        } else if (isFastForwardZone(pointerScope, layoutScope, offsetX)) {
            PlayerEvent.FAST_FORWARD
        } else {
            PlayerEvent.NONE
        }
    }

    /**
     * The threshold is maxWidth minus 45% of it, converted from Dp to pixels with the pointer
     * scope's density so it can be compared with the raw offset. An offset exactly on the
     * threshold counts as fast-forward.
     */
    fun isFastForwardZone(
        pointerScope: PointerInputScope,
        layoutScope: BoxWithConstraintsScope,
        offsetX: Float
    ): Boolean = offsetX >= with(pointerScope) { (layoutScope.maxWidth - layoutScope.maxWidth * 0.45f).toPx() }

    /**
     * The limit is inclusive, so an offset exactly at 45% of maxWidth in pixels rewinds.
     */
    fun isRewindZone(
        pointerScope: PointerInputScope,
        layoutScope: BoxWithConstraintsScope,
        offsetX: Float
    ): Boolean = offsetX <= with(pointerScope) { ((layoutScope.maxWidth * 0.45f)).toPx() }

    // Handles single and double taps on the overlay
    suspend fun run(
        pointerScope: PointerInputScope,
        layoutScope: BoxWithConstraintsScope,
        scrubState: ScrubState,
        skipState: SkipState,
        scope: CoroutineScope,
        onCenterButtonEvent: (CenterButtonEvent) -> Unit,
        onSkipChange: (PlayerEvent) -> Unit,
        exoPlayerState: ExoPlayerState,
        settingsVisible: MutableState<Boolean>,
        subtitlesVisible: MutableState<Boolean>,
        nextEpisodeVisible: MutableState<Boolean>
    ) {
        // detectTapGestures suspends for as long as this pointer input coroutine stays active.
        // Because onDoubleTap is supplied, a single tap only reaches onTap after the double-tap
        // timeout passes.
        pointerScope.detectTapGestures(
            onDoubleTap = SeekDragHandler(
                onCenterButtonEvent = onCenterButtonEvent,
                scrubState = scrubState,
                skipState = skipState,
                scope = scope,
                onSkipChange = onSkipChange,
                settingsVisible = settingsVisible,
                subtitlesVisible = subtitlesVisible,
                nextEpisodeVisible = nextEpisodeVisible,
                pointerScope = pointerScope,
                layoutScope = layoutScope
            ),
            onTap = SeekDragEndHandler(
                skipState = skipState,
                scrubState = scrubState,
                scope = scope,
                onSkipChange = onSkipChange,
                exoPlayerState = exoPlayerState,
                settingsVisible = settingsVisible,
                subtitlesVisible = subtitlesVisible,
                nextEpisodeVisible = nextEpisodeVisible,
                pointerScope = pointerScope,
                layoutScope = layoutScope
            )
        )
    }
}
