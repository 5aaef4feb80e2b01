package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Passes the fixed WhoIsWatching route to R with DoublePopNavigateAction as the builder argument.
 */
class WhoIsWatchingRouteAction(
    private val navController: w
) : () -> Unit {
    override fun invoke() {
        navController.R(
            "WhoIsWatching?pop_to_home=true",
            DoublePopNavigateAction(navController)
        )
    }
}
