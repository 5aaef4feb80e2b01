package com.velvetia.android.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Argument declaration that sets type to NavType.StringType. It is identical to DefaultNavArgument,
 * DefaultNavArgumentAlt and SecondaryNavArgument.
 */
object StringArgumentBuilder : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgumentBuilder: NavArgumentBuilder) {
        navArgumentBuilder.type = NavType.StringType
    }
}
