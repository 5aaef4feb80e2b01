/*
 * Wraps a centre-button callback so each click first forwards the event, then calls
 * showOverlayAndRestartTimer with the shared scrub state and scope.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class CenterButtonClickHandler(
    private val onCenterButtonEvent: (CenterButtonEvent) -> Unit,
    private val scrubState: ScrubState,
    private val scope: CoroutineScope,
    private val settingsVisible: MutableState<Boolean>
) : (CenterButtonEvent) -> Unit {
    override fun invoke(centerButtonType: CenterButtonEvent) {
        onCenterButtonEvent(centerButtonType)

        showOverlayAndRestartTimer(scrubState, scope)

        // The flag passed is true only for PAUSE; PLAY or any other event passes false.
        setSettingsVisibleRaw(
            settingsVisible,
            centerButtonType == CenterButtonEvent.PAUSE
        )
    }
}
