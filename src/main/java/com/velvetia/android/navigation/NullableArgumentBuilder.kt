package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

internal object NullableArgumentBuilder : Function1<h, Unit> {
    override fun invoke(navArgument: h) {
        configureArgument(navArgument)
    }

    /**
     * Same two calls, in the same order, as NullableDefaultArgumentBuilder.
     */
    private fun configureArgument(navArgument: h) {
        navArgument.b(true)
        navArgument.c(b0.m)
    }
}
