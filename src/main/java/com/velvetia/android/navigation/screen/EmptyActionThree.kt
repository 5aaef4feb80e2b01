/*
 * Singleton no-argument callback; its invoke body is empty, doing nothing.
 */
package com.velvetia.android.navigation.screen

object EmptyActionThree : () -> Unit {
    override fun invoke() {
    }
}
