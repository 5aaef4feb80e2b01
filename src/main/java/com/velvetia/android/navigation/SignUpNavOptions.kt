package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Sets launchSingleTop = true. Its body matches SignUpPopUpOptions.
 */
object SignUpNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.launchSingleTop = true
    }
}
