package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

internal object ArgumentTypeConfig: Function1<NavArgumentBuilder, Unit> {
    /**
     * Sets NavType.IntType, unlike the two other argument configs, which set NavType.StringType.
     */
    override fun invoke(backStackEntryArgument: NavArgumentBuilder) {
        backStackEntryArgument.type = NavType.IntType
    }
}
