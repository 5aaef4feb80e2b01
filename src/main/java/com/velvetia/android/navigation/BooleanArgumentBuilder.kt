/*
 * Configures a navigation argument as a nullable string type; the singleton is passed as a
 * function value, and invoke only forwards to configureBooleanArgument.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object BooleanArgumentBuilder : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
        configureBooleanArgument(navArgument)
    }

    fun configureBooleanArgument(navArgumentBuilder: NavArgumentBuilder) {
        navArgumentBuilder.nullable = true
        navArgumentBuilder.type = NavType.StringType
    }
}
