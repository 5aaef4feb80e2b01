package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class NavigateToSubscriptionsCallback(
    private val navController: NavHostController,
): Function0<Unit> {
    /**
     * Fixed Subscriptions route with no arguments, using the same call shape as the other navigate
     * navigators.
     */
    override fun invoke() {
        navController.navigate("Subscriptions")
    }
}
