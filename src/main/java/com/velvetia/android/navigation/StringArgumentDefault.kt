package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

/**
 * Third object with the same type = NavType.StringType call as StringArgumentConfig2.
 */
object StringArgumentDefault : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) = configureStringArgument(navArgument)

    private fun configureStringArgument(
        navArgument: NavArgumentBuilder,
    ) {
        navArgument.type = NavType.StringType
    }
}
