package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

internal object ArgumentTypeBuilder : Function1<h, Unit> {
    override fun invoke(navArgument: h) {
        configure(navArgument)
    }

    /**
     * Makes only the c(b0.m) call. Unlike NullableArgumentBuilder, it never calls b.
     */
    private fun configure(navArgument: h) {
        navArgument.c(b0.m)
    }
}
