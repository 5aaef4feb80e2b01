/*
 * Shared no-argument function object that does nothing when invoked.
 */
package com.velvetia.android.navigation.screen

object SilentAction : () -> Unit {
    override fun invoke() {}
}
