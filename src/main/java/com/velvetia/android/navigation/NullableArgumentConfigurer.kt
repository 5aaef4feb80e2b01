package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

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

    fun configureNullableArgument(navArgument: h) {
        navArgument.b(true)
        navArgument.c(b0.m)
    }
}
