package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Two calls in fixed order: R with "HomeCategory" first, then S with the WhoIsWatching route.
 */
class NavigateToHomeWhoIsWatchingAction(
    private val navController: w
) : () -> Unit {
    override fun invoke() {
        navController.R("HomeCategory", NavigateToSplashPopUpAction)
        navController.S("WhoIsWatching?pop_to_home=true")
    }
}
