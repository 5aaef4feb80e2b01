package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

internal object InclusiveNavigateOptions: Function1<NavOptionsBuilder, Unit> {
    /**
     * Only launchSingleTop = true, and the SignUp variant has the same body.
     */
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = true
    }
}
