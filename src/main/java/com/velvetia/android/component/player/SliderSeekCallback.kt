/*
 * Truncates the slider value toward zero to a Long and passes it to setPlayerPosition, so 1234.9
 * becomes 1234.
 */
package com.velvetia.android.component.player

import com.velvetia.android.util.AccountManager.ExoPlayerState

internal class SliderSeekCallback(
    private val exoPlayerState: ExoPlayerState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        exoPlayerState.setPlayerPosition(value.toLong())
    }
}
