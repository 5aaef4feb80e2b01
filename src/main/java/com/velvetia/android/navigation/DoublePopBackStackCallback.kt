package com.velvetia.android.navigation

import androidx.navigation.w

internal class DoublePopBackStackCallback(
    private val navController: w,
): Function0<Unit> {
    /**
     * Two V calls in sequence; the second acts on whatever state the first leaves.
     */
    override fun invoke() {
        navController.V()
        navController.V()
    }
}
