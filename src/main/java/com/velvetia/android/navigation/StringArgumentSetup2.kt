package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

/**
 * Same body as StringArgumentConfig2, so either object configures the argument the same way.
 */
object StringArgumentSetup2 : Function1<h, Unit> {
    override fun invoke(p1: h) = configureStringArgument(p1)

    private fun configureStringArgument(
        `$this$navArgument`: h,
    ) {
        `$this$navArgument`.c(b0.m)
    }
}
