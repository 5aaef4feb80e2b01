/*
 * Opens the episode list. It passes true with the subtitlesVisible state to
 * setSubtitlesVisibleRaw, logs this, sends PAUSE, and then calls hideOverlay on the scrub state.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.MutableState
import com.velvetia.android.util.Logger

internal class ShowEpisodeListAction(
    private val onCenterButtonEvent: (CenterButtonEvent) -> Unit,
    private val scrubState: ScrubState,
    private val subtitlesVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setSubtitlesVisibleRaw(subtitlesVisible, true)

        Logger.debug("PlayerOverlay", "PlayerEpisodeList isVisible [true]")

        onCenterButtonEvent(CenterButtonEvent.PAUSE)

        hideOverlay(scrubState)
    }
}
