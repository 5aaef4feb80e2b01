/*
 * Runs the given action first, then calls cancelOverlayJob on the shared scrub state.
 */
package com.velvetia.android.component.player

internal class HideControlsAfterAction(
    private val onAction: () -> Unit,
    private val scrubState: ScrubState
) : () -> Unit {
    override fun invoke() {
        onAction()
        cancelOverlayJob(scrubState)
    }
}
