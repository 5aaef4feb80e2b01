package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

class SubscriptionsNavigationAlt(private val navController: w) : () -> Unit {
    override fun invoke() {
        navigateToSubscriptionsAlt()
    }

    fun navigateToSubscriptionsAlt() {
        l.S(navController, "Subscriptions", null, null, 6, null)
    }
}
