package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Calls openRegionBlock, exactly as NavigateBackAction does.
 */
internal class NavigateUpAction(private val navController: w) : Function0<Unit> {
    override fun invoke() {
        openRegionBlock(navController)
    }
}
