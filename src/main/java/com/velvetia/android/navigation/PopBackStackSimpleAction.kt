package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Same single popBackStack() call as PopBackStackAction.
 */
internal class PopBackStackSimpleAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
