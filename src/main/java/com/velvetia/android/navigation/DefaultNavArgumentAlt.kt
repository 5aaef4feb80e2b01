package com.velvetia.android.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.b0

/**
 * Passes b0.m to c. It is identical to DefaultNavArgument.
 */
object DefaultNavArgumentAlt : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgumentBuilder: NavArgumentBuilder) {
        navArgumentBuilder.c(b0.m)
    }
}
