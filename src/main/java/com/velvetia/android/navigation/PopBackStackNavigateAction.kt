package com.velvetia.android.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/**
 * The builder argument is never read. Each invocation calls popBackStack once on the stored controller.
 */
class PopBackStackNavigateAction(
    private val navController: NavHostController
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navController.popBackStack()
    }
}
