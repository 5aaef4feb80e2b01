/*
 * Second callback for the Subscriptions route. It navigates with default options, and nothing is
 * popped before the new entry is pushed.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class SubscriptionsNavigationAlt(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navigateToSubscriptionsAlt()
    }

    fun navigateToSubscriptionsAlt() {
        navController.navigate("Subscriptions")
    }
}
