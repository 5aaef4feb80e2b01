package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

object NullableStringArgument2 : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) = configureNullableStringArgument(navArgument)

    private fun configureNullableStringArgument(
        navArgument: NavArgumentBuilder,
    ) {
        // nullable = true runs before type = NavType.StringType, and otherwise this matches StringArgumentConfig2.
        navArgument.nullable = true
        navArgument.type = NavType.StringType
    }
}
