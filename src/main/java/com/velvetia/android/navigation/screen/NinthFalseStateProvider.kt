/*
 * Factory that builds a new Compose MutableState holding false each time it is invoked.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object NinthFalseStateProvider : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
