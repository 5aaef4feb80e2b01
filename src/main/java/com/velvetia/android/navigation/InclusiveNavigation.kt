package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

object InclusiveNavigation : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navOptions: NavOptionsBuilder) = navigateInclusive(navOptions)

    private fun navigateInclusive(
        navOptions: NavOptionsBuilder,
    ) {
        // Sets only launchSingleTop = true, without the popUpTo and restoreState calls that HomeCategoryNavigation makes.
        navOptions.launchSingleTop = true
    }
}
