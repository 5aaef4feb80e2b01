/*
 * Navigates to "WhoIsWatching?pop_to_home=true" with NavigateToSplashAction;
 * PopToWhoIsWatchingAction uses the same route with NavigateToSignInFromForgot.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class WhoIsWatchingAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("WhoIsWatching?pop_to_home=true", NavigateToSplashAction)
    }
}
