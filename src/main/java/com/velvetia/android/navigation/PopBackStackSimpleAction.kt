package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Same single V() call as PopBackStackAction.
 */
internal class PopBackStackSimpleAction(private val navController: w) : Function0<Unit> {
    override fun invoke() {
        navController.V()
    }
}
