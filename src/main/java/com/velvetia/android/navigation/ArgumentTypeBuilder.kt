package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

internal object ArgumentTypeBuilder : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
        configure(navArgument)
    }

    /**
     * Makes only the c(b0.m) call. Unlike NullableArgumentBuilder, it never calls b.
     */
    private fun configure(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
