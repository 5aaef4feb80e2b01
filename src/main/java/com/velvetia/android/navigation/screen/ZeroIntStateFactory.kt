/*
 * Each invoke creates a new MutableIntState that starts at 0.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object ZeroIntStateFactory : Function0<MutableIntState> {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}
