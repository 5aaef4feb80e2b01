/*
 * Shared no-argument callback with an empty invoke, producing no side effects.
 */
package com.velvetia.android.navigation.screen

object EmptyActionOne : () -> Unit {
    override fun invoke() {
    }
}
