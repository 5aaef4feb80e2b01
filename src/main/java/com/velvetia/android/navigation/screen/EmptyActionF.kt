/*
 * Shared callback taking no arguments whose invoke does nothing at all.
 */
package com.velvetia.android.navigation.screen

object EmptyActionF : () -> Unit {
    override fun invoke() {
    }
}
