/*
 * Navigates to the Subscriptions route with default options. Despite its name, it pops nothing, so
 * the current entry stays below Subscriptions.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class SubscriptionsNavigationPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navigateToSubscriptionsPopBack()
    }

    fun navigateToSubscriptionsPopBack() {
        navController.navigate("Subscriptions")
    }
}
