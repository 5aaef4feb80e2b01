package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Calls V once on the stored controller each time it is invoked.
 */
class PopBackNavigationAction(
    private val navController: w
) : () -> Unit {
    override fun invoke() {
        navController.V()
    }
}
