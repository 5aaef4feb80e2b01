package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Calls popBackStack once on the stored controller each time it is invoked.
 */
class PopBackNavigationAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // Returns to the previous entry. The Boolean result of popBackStack is ignored.
        navController.popBackStack()
    }
}
