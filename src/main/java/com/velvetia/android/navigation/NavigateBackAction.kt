package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Same body as NavigateUpAction: openRegionBlock on the captured navController.
 */
internal class NavigateBackAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.openRegionBlock()
    }
}

/**
 * Executes navigation controller back navigation
 * Calls popBackStack on the controller. It is the same as PopBackStackAction.
 */
class NavigateBackPopAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Executes navigation back action */
    override fun invoke() {
        // Same call as PopBackAction, NavigateUpAction and BackNavigationAction.
        // Calls popBackStack() once per click, the same as PopBackCallback.
        navController.popBackStack()
    }
}
