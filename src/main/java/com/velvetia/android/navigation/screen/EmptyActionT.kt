/*
 * Shared no-op action whose invoke returns immediately without any effect.
 */
package com.velvetia.android.navigation.screen

object EmptyActionT : () -> Unit {
    override fun invoke() {
    }
}
