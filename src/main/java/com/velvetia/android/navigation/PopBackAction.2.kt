package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Executes navigation controller back action
 */
class PopBackAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Executes navigation back action */
    override fun invoke() {
        // Same call as NavigateBackAction, NavigateUpAction and BackNavigationAction.
        navController.V()
    }
}
