package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

internal object NullableDefaultArgumentBuilder : Function1<h, Unit> {
    override fun invoke(navArgument: h) {
        configure(navArgument)
    }

    /**
     * Identical to NullableArgumentBuilder, with the same two calls in the same order.
     */
    private fun configure(navArgument: h) {
        navArgument.b(true)
        navArgument.c(b0.m)
    }
}
