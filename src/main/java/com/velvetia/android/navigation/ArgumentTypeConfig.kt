package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

internal object ArgumentTypeConfig: Function1<NavArgumentBuilder, Unit> {
    /**
     * Passes b0.k, unlike the two other argument configs, which pass b0.m.
     */
    override fun invoke(backStackEntryArgument: NavArgumentBuilder) {
        backStackEntryArgument.type = NavType.IntType
    }
}
