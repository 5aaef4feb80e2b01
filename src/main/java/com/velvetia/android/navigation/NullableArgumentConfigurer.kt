package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

/**
 * Marks a navigation argument as nullable and sets its type.
 */
class NullableArgumentConfigurer {
    companion object {
        /**
         * One shared instance, so the method reference used as an argument builder needs no new
         * receiver each time.
         */
        val instance = NullableArgumentConfigurer()
    }

    fun configureNullableArgument(navArgument: NavArgumentBuilder) {
        navArgument.nullable = true
        navArgument.type = NavType.StringType
    }
}
