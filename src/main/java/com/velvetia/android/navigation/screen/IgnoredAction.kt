/*
 * Shared no-argument function object that does nothing when invoked.
 */
package com.velvetia.android.navigation.screen

object IgnoredAction : () -> Unit {
    override fun invoke() {}
}
