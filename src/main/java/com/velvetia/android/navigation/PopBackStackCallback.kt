package com.velvetia.android.navigation

import androidx.navigation.w

internal class PopBackStackCallback(
    private val navController: w,
): Function0<Unit> {
    /**
     * Exactly one V per invoke, while DoublePopBackStackCallback makes two.
     */
    override fun invoke() {
        navController.V()
    }
}
