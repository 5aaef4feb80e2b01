package com.velvetia.android.navigation

import androidx.navigation.g0

/**
 * Passes true to c on the receiver. It holds no state, so one shared instance serves every caller.
 */
val PopUpToInclusiveLambda: (g0) -> Unit = {
    it.c(true)
}
