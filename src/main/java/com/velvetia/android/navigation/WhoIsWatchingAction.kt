package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Shares the route with PopToWhoIsWatchingAction but passes NavigateToSplashAction.
 */
internal class WhoIsWatchingAction(private val navController: w) : Function0<Unit> {
    override fun invoke() {
        navController.R("WhoIsWatching?pop_to_home=true", NavigateToSplashAction)
    }
}
