/*
 * Handles picking an episode by index: it hides the episode list through the shared MutableState,
 * logs it, sends PLAY to the center button, then forwards the index to episodeCallback.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.MutableState
import com.velvetia.android.util.Logger

class PlayerEpisodeListSelect(
    private val onCenterButtonEvent: (CenterButtonEvent) -> Unit,
    private val episodeCallback: (Int) -> Unit,
    private val episodeListVisible: MutableState<Boolean>
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        episodeListVisible.value = false
        Logger.debug("PlayerOverlay", "PlayerEpisodeList isVisible [false]")
        onCenterButtonEvent(CenterButtonEvent.PLAY)
        episodeCallback(index)
    }
}
