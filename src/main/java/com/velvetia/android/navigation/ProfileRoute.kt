/*
 * Supplies composable content for a destination that shows the subscriptions screen. The screen's
 * back, create-account and add-email actions are wired to navController. Its error and success
 * callbacks show a toast of a string resource looked up through context. All of these callback
 * objects are built fresh on each composition from the same captured controller and context.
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
import com.velvetia.android.navigation.screen.subscriptionsScreen
import kotlin.jvm.functions.Function4

class ProfileRoute(
    private val isGuest: Boolean,
    private val changedBits: Int,
    private val navController: NavHostController,
    private val context: Context
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    private fun renderProfile(
        content: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        i: Int
    ) {
        // The trace section wraps only the screen call and is closed right after it.
        if (isTraceInProgress()) {
            traceEventStart(-1616964999, i, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1082)")
        }
        // changed takes the bits of changedBits from bit 12 upward, masked with 0xe. For example,
        // changedBits 0x7000 shifts to 7, and masking gives 6.
        subscriptionsScreen(
            isGuest = isGuest,
            onBack = PopBackStackAction(navController = navController),
            onNavigateToCreateAccount = NavigateToSignUp(navController = navController),
            onNavigateToAddEmail = NavigateToEmailAdd(navController = navController),
            onShowError = ShowStringResToast(context = context),
            onShowSuccess = ShowStringResToastAlt(context = context),
            modifier = null,
            composer = composer,
            changed = changedBits shr 0xC and 0xe,
            defaults = 64
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    override fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry, composer: Composer, i: Int): Unit {
        renderProfile(animatedContentScope, navBackStackEntry, composer, i)
    }
}
