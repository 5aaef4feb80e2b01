package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

internal object NullableArgumentConfig: Function1<NavArgumentBuilder, Unit> {
    /**
     * Same as DefaultArgumentConfig, with nullable = true applied before the type.
     */
    override fun invoke(backStackEntryArgument: NavArgumentBuilder) {
        backStackEntryArgument.nullable = true
        backStackEntryArgument.type = NavType.StringType
    }
}
