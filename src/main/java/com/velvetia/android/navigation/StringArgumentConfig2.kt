package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

/**
 * Makes the same single type = NavType.StringType call as StringArgumentSetup2 and StringArgumentDefault.
 */
object StringArgumentConfig2 : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) = configureStringArgument(navArgument)

    private fun configureStringArgument(
        navArgument: NavArgumentBuilder,
    ) {
        navArgument.type = NavType.StringType
    }
}
