package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Passes true to f. It is identical to SignUpNavOptions.
 */
object SignUpPopUpOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.launchSingleTop = true
    }
}
