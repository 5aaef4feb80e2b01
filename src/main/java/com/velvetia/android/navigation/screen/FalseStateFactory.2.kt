package com.velvetia.android.navigation.screen

import androidx.compose.runtime.f1
import androidx.compose.runtime.t2

/**
 * The starting value is false; TrueStateFactory differs only by starting at true.
 */
object FalseStateFactory : Function0<f1<Boolean>> {
    override fun invoke(): f1<Boolean> {
        return t2.j(false, 
            null, 
            2, 
            null
        )
    }
}
