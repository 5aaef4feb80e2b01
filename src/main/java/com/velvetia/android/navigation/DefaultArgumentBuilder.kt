package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

internal object DefaultArgumentBuilder : Function1<h, Unit> {
    override fun invoke(navArgument: h) {
        configure(navArgument)
    }

    /**
     * Like ArgumentTypeBuilder, but passes b0.k instead of b0.m.
     */
    private fun configure(navArgument: h) {
        navArgument.c(b0.k)
    }
}
