package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

/**
 * Uses b0.k where the string variants use b0.m and is otherwise the same.
 */
object IntArgumentConfig : Function1<h, Unit> {
    override fun invoke(p1: h) = configureIntArgument(p1)

    private fun configureIntArgument(
        `$this$navArgument`: h,
    ) {
        `$this$navArgument`.c(b0.k)
    }
}
