/*
 * Supplies composable content for the rewards destination: each composition builds navigation
 * callbacks from navController and passes them to RewardsScreen. Choosing a program navigates by
 * its id to either the details route or the redeemed coupon route. The sign-up action opens the
 * SignUp route with pop_screen=true and single-top options.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.RewardsScreen
import kotlin.jvm.functions.Function4

class RewardsRoute(
    private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    private fun renderRewards(
        content: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        i: Int
    ) {
        // Start and end are each gated on isTraceInProgress, so no section is recorded when
        // tracing is off.
        if (isTraceInProgress()) {
            traceEventStart(
                -96415209,
                i,
                -1,
                "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1387)"
            )
        }
        // Every callback wraps the same navController, so all four navigate on the host that owns
        // this destination. changed is passed as zero and modifier as null.
        RewardsScreen(
            onNavigateToDetails = NavigateToRewardsDetails(navController = navController),
            onNavigateToCoupon = NavigateToRewardsCoupon(navController = navController),
            onNavigateBack = NavigateBackAction(navController = navController),
            onNavigateToSignUp = NavigateToSignUpPopping(navController = navController),
            modifier = null,
            composer = composer,
            changed = 0,
            defaults = 16
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    override fun invoke(
        content: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        i: Int
    ): Unit {
        renderRewards(content, navBackStackEntry, composer, i)
    }
}
