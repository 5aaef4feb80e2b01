package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

object NullableStringArgument2 : Function1<h, Unit> {
    override fun invoke(p1: h) = configureNullableStringArgument(p1)

    private fun configureNullableStringArgument(
        `$this$navArgument`: h,
    ) {
        // b(true) runs before c(b0.m), and otherwise this matches StringArgumentConfig2.
        `$this$navArgument`.b(true)
        `$this$navArgument`.c(b0.m)
    }
}
