package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf

object ZeroLongStateFactory : Function0<MutableLongState> {
    /**
     * Every call returns mutableLongStateOf(0L), so the state starts at zero.
     */
    override fun invoke(): MutableLongState {
        return mutableLongStateOf(0L)
    }
}
