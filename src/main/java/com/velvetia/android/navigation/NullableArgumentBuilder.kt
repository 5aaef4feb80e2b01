/*
 * Configures a navigation argument as a nullable NavType.StringType through configureArgument. It
 * matches NullableDefaultArgumentBuilder, whereas ArgumentTypeBuilder sets the same type without
 * nullable.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

internal object NullableArgumentBuilder : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
        configureArgument(navArgument)
    }

    private fun configureArgument(navArgument: NavArgumentBuilder) {
        navArgument.nullable = true
        navArgument.type = NavType.StringType
    }
}
