package com.velvetia.android.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.b0

/**
 * Argument declaration that passes b0.m to c. It is identical to DefaultNavArgument,
 * DefaultNavArgumentAlt and SecondaryNavArgument.
 */
object StringArgumentBuilder : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgumentBuilder: NavArgumentBuilder) {
        navArgumentBuilder.c(b0.m)
    }
}
