package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/**
 * Starts at 0; ZeroIntStateFactory returns the same mutableIntStateOf(0).
 */
object IntStateFactory : Function0<MutableIntState> {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}
