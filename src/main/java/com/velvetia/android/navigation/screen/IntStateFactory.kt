package com.velvetia.android.navigation.screen

import androidx.compose.runtime.d1
import androidx.compose.runtime.k2

/**
 * Starts at 0; ZeroIntStateFactory returns the same k2.a(0).
 */
object IntStateFactory : Function0<d1> {
    override fun invoke(): d1 {
        return k2.a(0)
    }
}
