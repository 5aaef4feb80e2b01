/*
 * Sets the wrapped MutableState flag to true each time it is invoked.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState

class SetSecondFlagAction(
    private val flag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        flag.value = true
    }
}
