package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Calls openRegionBlock on the stored controller with no arguments each time it runs.
 */
class NavigateFromFlowAction(
    private val navController: w
) : () -> Unit {
    override fun invoke() {
        navController.openRegionBlock()
    }
}
