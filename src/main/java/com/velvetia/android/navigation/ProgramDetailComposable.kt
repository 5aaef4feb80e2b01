/*
 * Renders RewardsCouponScreen for a program, reading its inputs from the back stack entry's
 * argument bundle. invoke forwards to renderContent, which wraps the screen call between n.K()
 * checks. Back navigation pops the controller's stack.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.RewardsCouponScreen

class ProgramDetailComposable(
    private val navController: NavHostController
) : Function4<d, NavBackStackEntry, l, Int, Unit> {
    override fun invoke(
        p1: d,
        p2: NavBackStackEntry,
        p3: l,
        p4: Int
    ) = renderContent(p1, p2, p3, p4)

    private fun renderContent(
        `$this$composable`: d,
        backStackEntry: NavBackStackEntry,
        composer: l?,
        changed: Int
    ) {
        if (n.K()) {
            n.V(4954777, changed, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1466)")
        }
        // If arguments are null or "program_id" is missing, programId becomes "". A missing
        // "is_redeemed" gives isPurchased false.
        RewardsCouponScreen(
            programId = backStackEntry.arguments?.getString("program_id") ?: "",
            isPurchased = backStackEntry.arguments?.getBoolean("is_redeemed") ?: false,
            onNavigateBack = PopBackCallback(this.navController),
            modifier = null,
            composer = composer,
            `$dirty` = 0,
            `$mask0` = 8,
        )
        if (n.K()) n.U()
    }
}
