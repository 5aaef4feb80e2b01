package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Calls popBackStack exactly twice per invocation, with nothing running between the two calls.
 */
class DoublePopAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
        navController.popBackStack()
    }
}
