/*
 * Singleton no-argument callback whose invoke returns at once, doing nothing.
 */
package com.velvetia.android.navigation.screen

object EmptyActionC : () -> Unit {
    override fun invoke() {
    }
}
