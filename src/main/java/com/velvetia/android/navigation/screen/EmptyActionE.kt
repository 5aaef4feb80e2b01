/*
 * Singleton no-argument callback; invoke has an empty body, so nothing happens.
 */
package com.velvetia.android.navigation.screen

object EmptyActionE : () -> Unit {
    override fun invoke() {
    }
}
