/*
 * Sets a navigation argument's type to string, through one shared instance whose method reference
 * can be passed to argument builders.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

/**
 * Sets the type of a navigation argument.
 */
class TypedArgumentConfigurer {
    companion object {
        val instance = TypedArgumentConfigurer()
    }

    /**
     * Nullability is not touched, so the builder's default stays in effect.
     */
    fun configureArgumentType(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
