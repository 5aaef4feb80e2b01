package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

object HomeCategoryNavigation : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(p1: NavOptionsBuilder) = navigateToHomeCategory(p1)

    private fun navigateToHomeCategory(
        `$this$navigate`: NavOptionsBuilder,
    ) {
        // PopUpToInclusive configures the "HomeCategory" target, and then launchSingleTop = true and restoreState = true are
        // set on the same receiver.
        `$this$navigate`.popUpTo("HomeCategory", PopUpToInclusive)
        `$this$navigate`.launchSingleTop = true
        `$this$navigate`.restoreState = true
    }
}
