package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Calls openRegionBlock on the stored controller each time it runs, with no arguments.
 */
class PopBackAction(
    private val navController: w
) : () -> Unit {
    override fun invoke() {
        navController.openRegionBlock()
    }
}
