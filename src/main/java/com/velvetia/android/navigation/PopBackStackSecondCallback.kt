package com.velvetia.android.navigation

import androidx.navigation.w

internal class PopBackStackSecondCallback(
    private val navController: w,
): Function0<Unit> {
    /**
     * Same body as PopBackStackCallback, a single V per invoke.
     */
    override fun invoke() {
        navController.V()
    }
}
