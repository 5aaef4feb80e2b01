/*
 * Zero-argument callback that calls openRegionBlock on the stored navController on each
 * invocation.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class NavigateFromFlowAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.openRegionBlock()
    }
}
