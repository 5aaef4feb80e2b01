package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

object HomeCategoryNavigation : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navOptions: NavOptionsBuilder) = navigateToHomeCategory(navOptions)

    private fun navigateToHomeCategory(
        navOptions: NavOptionsBuilder,
    ) {
        // PopUpToInclusive configures the "HomeCategory" target, and then launchSingleTop = true and restoreState = true are
        // set on the same receiver.
        navOptions.popUpTo("HomeCategory", PopUpToInclusive)
        navOptions.launchSingleTop = true
        navOptions.restoreState = true
    }
}
