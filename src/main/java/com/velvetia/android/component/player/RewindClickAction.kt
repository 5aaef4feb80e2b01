package com.velvetia.android.component.player

/**
 * The button path emits REWIND once and never touches SkipState amounts.
 */
internal class RewindClickAction(
    private val onSkipChange: (PlayerEvent) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSkipChange(PlayerEvent.REWIND)
    }
}
