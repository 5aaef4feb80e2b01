/*
 * Callback that navigates to the Subscriptions route with default options and leaves the current
 * entry on the back stack.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class SubscriptionsNavigation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navigateToSubscriptions()
    }

    fun navigateToSubscriptions() {
        navController.navigate("Subscriptions")
    }
}
