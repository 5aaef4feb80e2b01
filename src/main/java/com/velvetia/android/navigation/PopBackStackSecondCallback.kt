package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class PopBackStackSecondCallback(
    private val navController: NavHostController,
): Function0<Unit> {
    /**
     * Same body as PopBackStackCallback, a single popBackStack() per invoke.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
