/*
 * Each invoke returns a new MutableLongState starting at 0L, and nothing is cached between calls.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf

object ZeroLongStateFactory2 : Function0<MutableLongState> {
    override fun invoke(): MutableLongState {
        return mutableLongStateOf(0L)
    }
}
