/*
 * Singleton no-op callback: invoke accepts nothing and changes no state.
 */
package com.velvetia.android.navigation.screen

object EmptyActionV : () -> Unit {
    override fun invoke() {
    }
}
