package com.velvetia.android.navigation

import androidx.navigation.w

class PopBackAction(
    private val navController: w
) : Function0<Unit> {
    /**
     * Only calls openRegionBlock with the captured navController.
     */
    override fun invoke() = openRegionBlock(this.navController)
}
