/*
 * Runs the optional dismiss callback, skipping it when null, then always calls
 * restartAutoHideTimer with the shared scrub state and scope.
 */
package com.velvetia.android.component.player

import kotlinx.coroutines.CoroutineScope

internal class DismissAfterAction(
    private val onDismiss: (() -> Unit)?,
    private val scrubState: ScrubState,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        onDismiss?.invoke()
        restartAutoHideTimer(scrubState, scope)
    }
}
