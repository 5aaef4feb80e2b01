package com.velvetia.android.navigation

import androidx.navigation.w

internal class NavigateUpCallback(
    private val navController: w,
): Function0<Unit> {
    /**
     * Calls openRegionBlock whatever the class name suggests, passing only the controller.
     */
    override fun invoke() {
        openRegionBlock(
            navController = navController,
        )
    }
}
