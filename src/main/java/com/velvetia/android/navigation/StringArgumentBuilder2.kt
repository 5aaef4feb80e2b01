/*
 * Marks a navigation argument as a string; unlike the nullable builder, nullable is left at its
 * default and no default value is set.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object StringArgumentBuilder2 : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
        configureStringArgument(navArgument)
    }

    fun configureStringArgument(navArgumentBuilder: NavArgumentBuilder) {
        navArgumentBuilder.type = NavType.StringType
    }
}
