package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

/**
 * Sets the type of a navigation argument.
 */
class TypedArgumentConfigurer {
    companion object {
        val instance = TypedArgumentConfigurer()
    }

    fun configureArgumentType(navArgument: h) {
        // This sets the same type as NullableArgumentConfigurer but leaves nullability untouched.
        navArgument.c(b0.m)
    }
}
