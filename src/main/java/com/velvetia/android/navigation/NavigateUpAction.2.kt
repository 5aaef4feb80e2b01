package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Executes navigation controller back navigation
 */
class NavigateUpAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Executes navigation back action */
    override fun invoke() {
        // Same call as PopBackAction, NavigateBackAction and BackNavigationAction.
        navController.V()
    }
}
