/*
 * Marks a navigation argument as NavType.IntType; invoke forwards to configure, and nullable and
 * any default value stay as the builder had them.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

internal object DefaultArgumentBuilder : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
        configure(navArgument)
    }

    /**
     * Like ArgumentTypeBuilder, but sets NavType.IntType instead of NavType.StringType.
     */
    private fun configure(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.IntType
    }
}
