/*
 * Wraps a no-argument callback and runs it unchanged on every invoke.
 */
package com.velvetia.android.navigation.screen

class ActionWrapper(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
