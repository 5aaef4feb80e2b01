package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

internal object DefaultArgumentConfig: Function1<NavArgumentBuilder, Unit> {
    /**
     * Only sets type to NavType.StringType, and nullable is left untouched here.
     */
    override fun invoke(backStackEntryArgument: NavArgumentBuilder) {
        backStackEntryArgument.type = NavType.StringType
    }
}
