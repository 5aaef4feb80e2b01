package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Calls openRegionBlock, exactly as NavigateBackAction does.
 */
internal class NavigateUpAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.openRegionBlock()
    }
}

/**
 * Executes navigation controller back navigation
 */
class NavigateUpPopAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Executes navigation back action */
    override fun invoke() {
        // Same call as PopBackAction, NavigateBackAction and BackNavigationAction.
        navController.popBackStack()
    }
}
