package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Calls R with "HomeCategory" and NavigateToSplashAction on the controller given at construction.
 */
class NavigateToHomeCategoryAction(
    private val navController: w
) : () -> Unit {
    override fun invoke() {
        navController.R("HomeCategory", NavigateToSplashAction)
    }
}
