package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Opens the region block screen
 */
class NavigateToRootAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Opens the region block screen */
    override fun invoke() {
        // This opens the region block screen, the same as NavigateToHomeAction.
        navController.openRegionBlock()
    }
}
