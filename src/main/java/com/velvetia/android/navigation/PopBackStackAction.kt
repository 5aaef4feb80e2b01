package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * The body matches PopBackStackSimpleAction. Both make a single V() call with no arguments.
 */
internal class PopBackStackAction(private val navController: w) : Function0<Unit> {
    override fun invoke() {
        navController.V()
    }
}
