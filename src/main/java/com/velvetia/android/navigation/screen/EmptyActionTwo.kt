/*
 * Shared callback with no parameters whose invoke performs no action.
 */
package com.velvetia.android.navigation.screen

object EmptyActionTwo : () -> Unit {
    override fun invoke() {
    }
}
