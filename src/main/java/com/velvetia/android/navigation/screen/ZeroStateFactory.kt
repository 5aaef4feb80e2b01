/*
 * Each call creates a fresh Compose MutableIntState holding zero, avoiding boxed Int.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object ZeroStateFactory : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
