/*
 * Configures a navigation argument by setting its type to NavType.IntType, with invoke delegating
 * to a private helper. Nullability and default value are left as the builder had them.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

object IntArgumentSetup : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) = configureIntArgument(navArgument)

    private fun configureIntArgument(
        navArgument: NavArgumentBuilder,
    ) {
        // Makes the same type = NavType.IntType call as IntArgumentConfig.
        navArgument.type = NavType.IntType
    }
}
