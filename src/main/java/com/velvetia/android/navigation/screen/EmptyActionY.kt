/*
 * Shared no-op action: invoke takes no parameters and has no effect.
 */
package com.velvetia.android.navigation.screen

object EmptyActionY : () -> Unit {
    override fun invoke() {
    }
}
