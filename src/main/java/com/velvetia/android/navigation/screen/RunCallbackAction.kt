/*
 * Adapts a stored callback into an action object that calls it once per invoke.
 */
package com.velvetia.android.navigation.screen

class RunCallbackAction(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
