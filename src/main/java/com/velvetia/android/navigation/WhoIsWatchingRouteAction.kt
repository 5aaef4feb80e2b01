package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Passes the fixed WhoIsWatching route to navigate with DoublePopNavigateAction as the builder argument.
 */
class WhoIsWatchingRouteAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            "WhoIsWatching?pop_to_home=true",
            DoublePopNavigateAction(navController)
        )
    }
}
