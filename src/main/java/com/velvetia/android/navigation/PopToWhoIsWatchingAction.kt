package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Uses the same route as WhoIsWatchingAction. Only the second argument differs:
 * NavigateToSignInFromForgot instead of NavigateToSplashAction.
 */
internal class PopToWhoIsWatchingAction(private val navController: w) : Function0<Unit> {
    override fun invoke() {
        navController.R("WhoIsWatching?pop_to_home=true", NavigateToSignInFromForgot)
    }
}
