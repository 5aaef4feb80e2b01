/*
 * Shared no-argument click handler whose invoke does nothing.
 */
package com.velvetia.android.navigation.screen

object EmptyClickAction : () -> Unit {
    override fun invoke() {}
}
