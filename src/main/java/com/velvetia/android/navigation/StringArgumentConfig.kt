package com.velvetia.android.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Sets the type of a navigation argument
 */
val StringArgumentConfig: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
