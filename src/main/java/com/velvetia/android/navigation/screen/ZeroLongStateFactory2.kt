package com.velvetia.android.navigation.screen

import androidx.compose.runtime.e1
import androidx.compose.runtime.m2

object ZeroLongStateFactory2 : Function0<e1> {
    /**
     * This has the same body as ZeroLongStateFactory and also starts the state at zero.
     */
    override fun invoke(): e1 {
        return m2.a(0L)
    }
}
