package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Defines sign in navigation options with pop up to configuration
 */
val SignInNavigateOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo("SignIn?email={email}&pop_to_home={pop_to_home}") {
        // The popUpTo route must match the SignIn destination's registered pattern exactly,
        // placeholders included.
        PopUpToInclusive()
    }

    launchSingleTop = true
}
