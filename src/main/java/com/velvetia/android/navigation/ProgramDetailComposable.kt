package com.velvetia.android.navigation

import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.j
import androidx.navigation.w
import com.velvetia.android.navigation.screen.RewardsCouponScreen

/**
 * $dirty is 0 because this screen takes no flag from the enclosing composable.
 */
class ProgramDetailComposable(
    private val navController: w
) : Function4<d, j, l, Int, Unit> {
    override fun invoke(
        p1: d,
        p2: j,
        p3: l,
        p4: Int
    ) = renderContent(p1, p2, p3, p4)

    private fun renderContent(
        `$this$composable`: d,
        backStackEntry: j,
        composer: l?,
        changed: Int
    ) {
        if (n.K()) {
            n.V(4954777, changed, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1466)")
        }
        // If c() is null or program_id is absent, programId becomes "". If c() is null,
        // isPurchased is false. c() is called once for each argument.
        RewardsCouponScreen(
            programId = backStackEntry.c()?.getString("program_id") ?: "",
            isPurchased = backStackEntry.c()?.getBoolean("is_redeemed") ?: false,
            onNavigateBack = PopBackCallback(this.navController),
            modifier = null,
            composer = composer,
            `$dirty` = 0,
            `$mask0` = 8,
        )
        if (n.K()) n.U()
    }
}
