/*
 * Passes true with the controls state to setControlsVisibleRaw, sends PAUSE through the
 * centre-button callback, then calls hideOverlay on the scrub state.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.MutableState

internal class ShowPauseOverlayAction(
    private val onCenterButtonEvent: (CenterButtonEvent) -> Unit,
    private val scrubState: ScrubState,
    private val controlsVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setControlsVisibleRaw(controlsVisible, true)

        onCenterButtonEvent(CenterButtonEvent.PAUSE)

        hideOverlay(scrubState)
    }
}
