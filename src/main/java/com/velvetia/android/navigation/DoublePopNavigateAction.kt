package com.velvetia.android.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/**
 * Same two popBackStack() calls as DoublePopAction. The builder argument passed in is never read.
 */
class DoublePopNavigateAction(
    private val navController: NavHostController
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navController.popBackStack()
        navController.popBackStack()
    }
}
