package com.velvetia.android.navigation

import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.r
import androidx.navigation.NavHostController

class NavigationIconContent(
    private val backStackEntry: r?,
    private val navController: NavHostController
) : Function2<l, Int, Unit> {
    override operator fun invoke(
        composer: l,
        changed: Int
    ) {
        // Skips when the flags show no change and the composer allows skipping.
        if ((changed and 0xb) == 0x2 && composer.i()) {
            composer.I()
            return
        }
        if (n.K()) {
            n.V(-1697055483, changed, -1, "com.velvetia.android.navigation.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScaffold.kt:309)")
        }
        // The bar is chosen from the current entry's destination. A null entry passes null through
        // to Screen.fromDestination. The back action calls navController.popBackStack().
        AppBar(
            Screen.fromDestination(
                backStackEntry?.A()
            ),
            { this.navController.popBackStack() },
            composer,
            0x0,
            0x0
        )
        if (n.K()) {
            n.U()
        }
    }
}
