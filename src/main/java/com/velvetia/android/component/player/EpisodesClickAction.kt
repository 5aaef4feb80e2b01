/*
 * Wraps a lambda as a Function0 whose invoke forwards the call unchanged.
 */
package com.velvetia.android.component.player

class EpisodesClickAction(
    private val action: () -> Unit
) : Function0<Unit> {

    override fun invoke() {
        action()
    }
}
