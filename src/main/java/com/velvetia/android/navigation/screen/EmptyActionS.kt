/*
 * Singleton callback taking no arguments; invoking it performs no work.
 */
package com.velvetia.android.navigation.screen

object EmptyActionS : () -> Unit {
    override fun invoke() {
    }
}
