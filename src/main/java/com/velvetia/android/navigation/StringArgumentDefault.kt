package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

/**
 * Third object with the same c(b0.m) call as StringArgumentConfig2.
 */
object StringArgumentDefault : Function1<h, Unit> {
    override fun invoke(p1: h) = configureStringArgument(p1)

    private fun configureStringArgument(
        `$this$navArgument`: h,
    ) {
        `$this$navArgument`.c(b0.m)
    }
}
