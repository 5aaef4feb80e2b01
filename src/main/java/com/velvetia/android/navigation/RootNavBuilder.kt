package com.velvetia.android.navigation

import androidx.navigation.z

/**
 * Navigation options block with no state. Every call passes true to f.
 */
object RootNavBuilder : Function1<z, Unit> {
    override operator fun invoke(
        `$this$navigate`: z
    ) {
        `$this$navigate`.f(
            true
        )
    }
}
