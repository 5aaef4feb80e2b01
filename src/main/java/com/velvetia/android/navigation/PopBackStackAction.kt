package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * The body matches PopBackStackSimpleAction. Both make a single popBackStack() call with no arguments.
 * Back action for the subscriptions screen. It calls popBackStack on the captured controller.
 */
internal class PopBackStackAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
