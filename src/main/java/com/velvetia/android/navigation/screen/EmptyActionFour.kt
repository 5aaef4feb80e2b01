/*
 * Singleton no-op action: calling it has no effect and returns Unit.
 */
package com.velvetia.android.navigation.screen

object EmptyActionFour : () -> Unit {
    override fun invoke() {
    }
}
