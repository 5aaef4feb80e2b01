/*
 * Hides the player controls: it sets the shared controlsVisible state to false, sends PLAY to the
 * center button and passes scrubState to hideOverlay.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.MutableState

class PlayerOverlayHide(
    private val onCenterButtonEvent: (CenterButtonEvent) -> Unit,
    private val scrubState: ScrubState,
    private val controlsVisible: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        controlsVisible.value = false
        onCenterButtonEvent(CenterButtonEvent.PLAY)
        hideOverlay(scrubState)
    }
}
