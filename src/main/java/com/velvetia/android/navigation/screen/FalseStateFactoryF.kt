/*
 * Each invocation builds a separate Compose MutableState<Boolean> whose starting value is false.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object FalseStateFactoryF : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
