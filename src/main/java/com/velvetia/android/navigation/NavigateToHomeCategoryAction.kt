package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Calls navigate with "HomeCategory" and NavigateToSplashAction on the controller given at construction.
 */
class NavigateToHomeCategoryAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("HomeCategory", NavigateToSplashAction)
    }
}
