package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

class SubscriptionsNavigationPopBack(private val navController: w) : () -> Unit {
    override fun invoke() {
        navigateToSubscriptionsPopBack()
    }

    fun navigateToSubscriptionsPopBack() {
        l.S(navController, "Subscriptions", null, null, 6, null)
    }
}
