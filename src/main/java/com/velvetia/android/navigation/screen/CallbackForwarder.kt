/*
 * Wraps a plain callback so that invoking this object runs it.
 */
package com.velvetia.android.navigation.screen

class CallbackForwarder(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() = callback()
}
