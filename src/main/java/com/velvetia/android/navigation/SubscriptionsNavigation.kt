package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

class SubscriptionsNavigation(private val navController: w) : () -> Unit {
    override fun invoke() {
        navigateToSubscriptions()
    }

    fun navigateToSubscriptions() {
        l.S(navController, "Subscriptions", null, null, 6, null)
    }
}
