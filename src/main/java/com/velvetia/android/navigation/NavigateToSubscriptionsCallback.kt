package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

internal class NavigateToSubscriptionsCallback(
    private val navController: w,
): Function0<Unit> {
    /**
     * Fixed Subscriptions route with no arguments, using the same call shape as the other l.S
     * navigators.
     */
    override fun invoke() {
        l.S(
            navController,
            "Subscriptions",
            null,
            null,
            6,
            null,
        )
    }
}
