package com.velvetia.android.navigation.screen

import androidx.compose.runtime.e1
import androidx.compose.runtime.m2

object ZeroLongStateFactory : Function0<e1> {
    /**
     * Every call returns m2.a(0L), so the state starts at zero.
     */
    override fun invoke(): e1 {
        return m2.a(0L)
    }
}
