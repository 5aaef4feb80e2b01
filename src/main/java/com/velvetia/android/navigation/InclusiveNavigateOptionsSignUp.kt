package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

internal object InclusiveNavigateOptionsSignUp: Function1<NavOptionsBuilder, Unit> {
    /**
     * Same single launchSingleTop = true as InclusiveNavigateOptions, kept as a separate object.
     */
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = true
    }
}
