package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options block with no state. Every call passes true to f.
 */
object RootNavBuilder : Function1<NavOptionsBuilder, Unit> {
    override operator fun invoke(
        `$this$navigate`: NavOptionsBuilder
    ) {
        `$this$navigate`.launchSingleTop = true
    }
}
