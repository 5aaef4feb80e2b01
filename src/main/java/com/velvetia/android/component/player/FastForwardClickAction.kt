/*
 * A no-argument click action that reports FAST_FORWARD to the skip callback.
 */
package com.velvetia.android.component.player

internal class FastForwardClickAction(
    private val onSkipChange: (PlayerEvent) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSkipChange(PlayerEvent.FAST_FORWARD)
    }
}
