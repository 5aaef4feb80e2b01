package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class DoublePopBackStackCallback(
    private val navController: NavHostController,
): Function0<Unit> {
    /**
     * Two popBackStack() calls in sequence; the second acts on whatever state the first leaves.
     */
    override fun invoke() {
        navController.popBackStack()
        navController.popBackStack()
    }
}
