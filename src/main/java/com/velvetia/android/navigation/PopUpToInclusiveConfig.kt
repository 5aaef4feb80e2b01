package com.velvetia.android.navigation

import androidx.navigation.g0

internal object PopUpToInclusiveConfig: Function1<g0, Unit> {
    /**
     * Always passes true to c, and callers have no choice.
     */
    override fun invoke(popUpTo: g0) {
        popUpTo.c(true)
    }
}
