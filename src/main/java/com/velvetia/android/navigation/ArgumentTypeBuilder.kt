package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

internal object ArgumentTypeBuilder : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
        configure(navArgument)
    }

    /**
     * Makes only the type = NavType.StringType call. Unlike NullableArgumentBuilder, it never sets nullable.
     */
    private fun configure(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
