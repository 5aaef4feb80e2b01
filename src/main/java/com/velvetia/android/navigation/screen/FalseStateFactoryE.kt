/*
 * Every invoke returns a new Compose MutableState<Boolean> initialised to false, not shared.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object FalseStateFactoryE : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
