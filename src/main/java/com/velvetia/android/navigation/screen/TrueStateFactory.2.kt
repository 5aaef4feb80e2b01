package com.velvetia.android.navigation.screen

import androidx.compose.runtime.f1
import androidx.compose.runtime.t2

/**
 * The starting value is true; FalseStateFactory is identical except for false.
 */
object TrueStateFactory : Function0<f1<Boolean>> {
    override fun invoke(): f1<Boolean> {
        return t2.j(true, null, 2, null)
    }
}
