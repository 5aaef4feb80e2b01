/*
 * Closes the episode list as a no-argument callback: it sets the shared visibility state to false,
 * logs the change, sends PLAY to the center button, then passes scrubState to hideOverlay.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.MutableState
import com.velvetia.android.util.Logger

class PlayerEpisodeListDismiss(
    private val onCenterButtonEvent: (CenterButtonEvent) -> Unit,
    private val scrubState: ScrubState,
    private val episodeListVisible: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        episodeListVisible.value = false
        Logger.debug("PlayerOverlay", "PlayerEpisodeList isVisible [false]")
        onCenterButtonEvent(CenterButtonEvent.PLAY)
        hideOverlay(scrubState)
    }
}
