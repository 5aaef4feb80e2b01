/*
 * Singleton callback with no arguments; calling invoke does nothing at all.
 */
package com.velvetia.android.navigation.screen

object EmptyActionX : () -> Unit {
    override fun invoke() {
    }
}
