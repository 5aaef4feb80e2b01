/*
 * Sets up a navigation argument as a nullable string type by setting both properties on the given
 * builder.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

private object NullableStringArgument : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.nullable = true
        builder.type = NavType.StringType
    }
}
