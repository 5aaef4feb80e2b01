package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Calls openRegionBlock on the stored controller each time it runs, with no arguments.
 * Only calls openRegionBlock with the captured navController.
 */
class PopBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() = this.navController.openRegionBlock()
}

/**
 * Executes navigation controller back action
 */
class PopBackPopAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {
    /** Executes navigation back action */
    override fun invoke() {
        popBack()
    }

    fun popBack() {
        // Same call as NavigateBackAction, NavigateUpAction and BackNavigationAction.
        navController.popBackStack()
    }
}
