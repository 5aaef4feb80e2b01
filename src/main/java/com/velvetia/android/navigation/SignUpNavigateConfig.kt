package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

internal object SignUpNavigateConfig: Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        // The route keeps its {email} and {pop_screen} placeholders unfilled, and launchSingleTop = true follows
        // the popUpTo call.
        navigate.popUpTo("SignUp?email={email}&pop_screen={pop_screen}", PopUpToInclusiveConfig)
        navigate.launchSingleTop = true
    }
}
