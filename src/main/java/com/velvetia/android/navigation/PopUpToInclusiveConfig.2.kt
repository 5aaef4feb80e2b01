package com.velvetia.android.navigation

import androidx.navigation.g0

internal object PopUpToInclusiveConfig : Function1<g0, Unit> {
    override fun invoke(popUpTo: g0) {
        configure(popUpTo)
    }

    /**
     * This object holds no state, so every use applies the same c(true).
     */
    private fun configure(popUpTo: g0) {
        popUpTo.c(true)
    }
}
