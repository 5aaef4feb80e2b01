/*
 * Factory that returns a fresh Compose MutableState holding false on every call.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object FalseStateInitializer : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
