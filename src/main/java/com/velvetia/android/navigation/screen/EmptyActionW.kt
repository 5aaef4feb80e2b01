/*
 * Shared no-argument action whose empty invoke returns Unit without effect.
 */
package com.velvetia.android.navigation.screen

object EmptyActionW : () -> Unit {
    override fun invoke() {
    }
}
