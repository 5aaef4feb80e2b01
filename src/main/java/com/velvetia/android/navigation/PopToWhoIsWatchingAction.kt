/*
 * Navigates to "WhoIsWatching?pop_to_home=true" with NavigateToSignInFromForgot as the second
 * argument, where WhoIsWatchingAction passes NavigateToSplashAction.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class PopToWhoIsWatchingAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("WhoIsWatching?pop_to_home=true", NavigateToSignInFromForgot)
    }
}
