package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Same body as NavigateUpAction: openRegionBlock on the captured navController.
 */
internal class NavigateBackAction(private val navController: w) : Function0<Unit> {
    override fun invoke() {
        openRegionBlock(navController)
    }
}
