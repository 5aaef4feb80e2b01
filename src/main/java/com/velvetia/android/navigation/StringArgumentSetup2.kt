/*
 * Configures a navigation argument as a string by setting type to NavType.StringType. It leaves
 * nullability and default value unchanged.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

object StringArgumentSetup2 : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) = configureStringArgument(navArgument)

    private fun configureStringArgument(
        navArgument: NavArgumentBuilder,
    ) {
        navArgument.type = NavType.StringType
    }
}
