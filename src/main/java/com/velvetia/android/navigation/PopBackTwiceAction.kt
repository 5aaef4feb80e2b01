package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Navigates back twice in navigation stack
 */
class PopBackTwiceAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Executes navigation back twice */
    override fun invoke() {
        // Calls popBackStack() twice in a row, with no check between the two calls.
        navController.popBackStack()
        navController.popBackStack()
    }
}
