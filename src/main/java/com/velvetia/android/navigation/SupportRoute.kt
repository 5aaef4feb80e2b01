/*
 * Supplies composable content for the help center destination. HelpCenterScreen receives the guest
 * flag, a toast callback that shows a string resource through context, and actions that navigate
 * to the ContactUs and Legal routes. These callbacks are rebuilt on each composition from the
 * captured context and controller.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.HelpCenterScreen
import kotlin.jvm.functions.Function4

class SupportRoute(
    private val isGuest: Boolean,
    private val changedBits: Int,
    private val context: Context,
    private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    private fun renderSupport(
        content: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        i: Int
    ) {
        // The trace section is opened only while tracing is active, and it is closed by the
        // matching check after the screen call.
        if (isTraceInProgress()) {
            traceEventStart(
                -147100202,
                i,
                -1,
                "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1365)"
            )
        }
        // changed is the part of changedBits from bit 12 upward, masked with 0xe. For example,
        // changedBits 0x3000 shifts to 3, and masking gives 2.
        HelpCenterScreen(
            isGuest = isGuest,
            onShowSupportToast = ShowSupportToast(context = context),
            onNavigateToContactUs = NavigateToContactUs(navController = navController),
            onNavigateToLegal = NavigateToLegal(navController = navController),
            composer = composer,
            changed = changedBits shr 12 and 0xe,
            defaults = 0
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
        renderSupport(content, navBackStackEntry, composer, i)
    }
}
