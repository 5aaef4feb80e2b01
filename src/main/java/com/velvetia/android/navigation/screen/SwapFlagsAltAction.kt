/*
 * Sets the first flag to false and the second to true on each invoke, whatever values they held
 * before.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState

class SwapFlagsAltAction(
    private val first: MutableState<Boolean>,
    private val second: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        first.value = false
        second.value = true
    }
}
