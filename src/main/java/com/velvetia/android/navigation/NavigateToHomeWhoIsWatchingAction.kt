package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Two calls in fixed order: navigate with "HomeCategory" first, then navigate with the WhoIsWatching route.
 */
class NavigateToHomeWhoIsWatchingAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("HomeCategory", NavigateToSplashPopUpAction)
        navController.navigate("WhoIsWatching?pop_to_home=true")
    }
}
