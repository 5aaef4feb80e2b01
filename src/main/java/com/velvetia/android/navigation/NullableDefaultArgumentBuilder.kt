/*
 * Sets a navigation argument to a nullable NavType.StringType, the same two assignments
 * NullableArgumentBuilder makes; no default value is set.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

internal object NullableDefaultArgumentBuilder : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
        configure(navArgument)
    }

    private fun configure(navArgument: NavArgumentBuilder) {
        navArgument.nullable = true
        navArgument.type = NavType.StringType
    }
}
