/*
 * Forwards each invoke straight to the wrapped action, adding no behaviour.
 */
package com.velvetia.android.navigation.screen

class WrappedAction(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
