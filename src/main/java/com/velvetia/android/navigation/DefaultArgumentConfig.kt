package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

internal object DefaultArgumentConfig: Function1<NavArgumentBuilder, Unit> {
    /**
     * Only calls c with b0.m, and b is left untouched here.
     */
    override fun invoke(backStackEntryArgument: NavArgumentBuilder) {
        backStackEntryArgument.type = NavType.StringType
    }
}
