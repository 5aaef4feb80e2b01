package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Sets launchSingleTop = true on the builder. It is stateless, so one instance is shared by all callers.
 */
val SignInPopUpAction: (NavOptionsBuilder) -> Unit = {
    it.launchSingleTop = true
}
