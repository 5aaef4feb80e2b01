/*
 * Despite its name, invoking it calls openRegionBlock on the controller and does not call
 * navigateUp.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class NavigateUpCallback(
    private val navController: NavHostController,
): Function0<Unit> {
    override fun invoke() {
        navController.openRegionBlock()
    }
}
