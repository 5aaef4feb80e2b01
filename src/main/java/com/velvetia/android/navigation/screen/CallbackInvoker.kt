/*
 * Holds a callback and runs it each time this object is invoked.
 */
package com.velvetia.android.navigation.screen

class CallbackInvoker(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() = callback()
}
