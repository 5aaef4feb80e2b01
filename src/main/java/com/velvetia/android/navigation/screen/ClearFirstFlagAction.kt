/*
 * Wraps a MutableState flag as a no-argument action that sets it to false.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState

class ClearFirstFlagAction(
    private val flag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        flag.value = false
    }
}
