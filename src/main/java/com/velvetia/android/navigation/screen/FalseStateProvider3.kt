/*
 * Factory for a separate mutable Boolean state, initially false, created anew per call.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object FalseStateProvider3 : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
