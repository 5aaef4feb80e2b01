package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Calls V on the controller. It is the same as PopBackStackAction.
 */
class NavigateBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.V()
    }
}
