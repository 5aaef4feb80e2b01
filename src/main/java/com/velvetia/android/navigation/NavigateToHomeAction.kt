package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Opens the region block screen
 */
class NavigateToHomeAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Opens the region block screen */
    override fun invoke() {
        // Despite its name, this opens the region block, the same as NavigateToRootAction.
        navController.openRegionBlock()
    }
}
