/*
 * Creates a new false-valued MutableState<Boolean> each time this object is invoked.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object FalseStateInitializer5 : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
