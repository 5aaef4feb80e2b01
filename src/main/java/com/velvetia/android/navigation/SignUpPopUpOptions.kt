package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Sets launchSingleTop = true. It is identical to SignUpNavOptions.
 */
object SignUpPopUpOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.launchSingleTop = true
    }
}
