package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class PopBackStackCallback(
    private val navController: NavHostController,
): Function0<Unit> {
    /**
     * Exactly one popBackStack() per invoke, while DoublePopBackStackCallback makes two.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
