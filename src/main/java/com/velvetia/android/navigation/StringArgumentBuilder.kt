package com.velvetia.android.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Argument declaration that passes b0.m to c. It is identical to DefaultNavArgument,
 * DefaultNavArgumentAlt and SecondaryNavArgument.
 */
object StringArgumentBuilder : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgumentBuilder: NavArgumentBuilder) {
        navArgumentBuilder.type = NavType.StringType
    }
}
