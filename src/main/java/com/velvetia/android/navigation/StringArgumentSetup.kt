package com.velvetia.android.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Sets the type of a navigation argument
 */
val StringArgumentSetup: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
