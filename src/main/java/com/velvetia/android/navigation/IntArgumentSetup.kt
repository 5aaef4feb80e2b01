package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

object IntArgumentSetup : Function1<h, Unit> {
    override fun invoke(p1: h) = configureIntArgument(p1)

    private fun configureIntArgument(
        `$this$navArgument`: h,
    ) {
        // Makes the same c(b0.k) call as IntArgumentConfig.
        `$this$navArgument`.c(b0.k)
    }
}
