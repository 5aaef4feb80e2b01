/*
 * Renders the password creation screen for one back stack entry, taking account_id and
 * verification from its arguments and passing them on with action objects built around the shared
 * navController. These actions can pop two entries in a row or open the region block screen, and a
 * URI opener bound to context handles any string the screen passes out.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.PasswordCreateScreen

/**
 * Handles verification screen composable navigation
 */
class VerificationComposable(
    /** Whether screen is enabled */
    private val isEnabled: Boolean,
    /** Change detection state parameter */
    private val changed: Int,
    /** Navigation controller for screen transitions */
    private val navController: NavHostController,
    /** Application context for actions */
    private val context: Context
) : (d, NavBackStackEntry, Composer, Int) -> Unit {

    /** Shows verification screen with password creation flow */
    override fun invoke(scope: d, backStackEntry: NavBackStackEntry, composer: Composer, changedFlags: Int) {
        if (isTraceInProgress()) {
            traceEventStart(-1312855041, changedFlags, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1319)")
        }
        // An absent bundle or key yields an empty string, so the screen always receives non-null
        // values for both ids.
        val accountId = backStackEntry.arguments?.getString(
            "account_id"
        ) ?: ""
        val verification = backStackEntry.arguments?.getString(
            "verification"
        ) ?: ""

        // The flags are derived the same way: changed 0x3000 shifted right by 12 is 3, and masking
        // with 0x0E leaves 2.
        PasswordCreateScreen(
            isEnabled, accountId, verification, NavigateBackAction(navController), ShowMessageAction(context), PopBackTwiceAction(navController), NavigateToRootAction(navController), null, composer, 0 or (changed shr 12 and 0x000E), 128
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
