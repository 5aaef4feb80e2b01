/*
 * Argument-builder callback that marks a navigation argument as NavType.StringType. The companion
 * holds a single reusable instance.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavType
import androidx.navigation.NavArgumentBuilder

class StringArgument2 : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
    companion object {
        val stringArgument = StringArgument2()
    }
}
