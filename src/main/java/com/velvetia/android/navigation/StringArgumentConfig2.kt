package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

/**
 * Makes the same single c(b0.m) call as StringArgumentSetup2 and StringArgumentDefault.
 */
object StringArgumentConfig2 : Function1<h, Unit> {
    override fun invoke(p1: h) = configureStringArgument(p1)

    private fun configureStringArgument(
        `$this$navArgument`: h,
    ) {
        `$this$navArgument`.c(b0.m)
    }
}
