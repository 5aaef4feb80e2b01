package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

/**
 * Uses NavType.IntType where the string variants use NavType.StringType and is otherwise the same.
 */
object IntArgumentConfig : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) = configureIntArgument(navArgument)

    private fun configureIntArgument(
        navArgument: NavArgumentBuilder,
    ) {
        navArgument.type = NavType.IntType
    }
}
