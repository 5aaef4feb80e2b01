package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Executes navigation controller back navigation
 */
class NavigateBackAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Executes navigation back action */
    override fun invoke() {
        // Same call as PopBackAction, NavigateUpAction and BackNavigationAction.
        navController.V()
    }
}
