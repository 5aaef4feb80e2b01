package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Back action for the subscriptions screen. It calls V on the captured controller.
 */
class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.V()
    }
}
