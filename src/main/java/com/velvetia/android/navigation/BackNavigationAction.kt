package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Handles back button navigation action
 */
class BackNavigationAction(
    /** Navigation controller for back navigation */
    private val navController: NavHostController
) : () -> Unit {

    /** Executes navigation back action */
    override fun invoke() {
        // Same call as PopBackAction, NavigateBackAction and NavigateUpAction.
        navController.popBackStack()
    }
}
