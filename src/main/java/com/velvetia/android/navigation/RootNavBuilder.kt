package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options block with no state. Every call sets launchSingleTop = true.
 */
object RootNavBuilder : Function1<NavOptionsBuilder, Unit> {
    override operator fun invoke(
        navOptions: NavOptionsBuilder
    ) {
        navOptions.launchSingleTop = true
    }
}
