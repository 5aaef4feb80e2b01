package com.velvetia.android.navigation

import androidx.compose.animation.d
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.ForgotPasswordEmailSentScreen

/**
 * Handles forgot password email sent composable navigation
 */
class SignInComposable(
    /** Whether screen is enabled */
    private val isEnabled: Boolean,
    /** Change detection state parameter */
    private val changed: Int,
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : (d, NavBackStackEntry, Composer, Int) -> Unit {

    /** Shows sign in screen with navigation handling */
    override fun invoke(scope: d, backStackEntry: NavBackStackEntry, composer: Composer, changedFlags: Int) {
        if (isTraceInProgress()) {
            // Trace calls run only while a trace is recording. Start and end must stay paired
            // around the screen call.
            traceEventStart(-1703076282, changedFlags, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:560)")
        }

        // A missing arguments bundle or email key becomes an empty string. The mask keeps three
        // bits of changed: 0x6000 shr 12 gives 6, and 6 and 0xE gives 0x0006.
        ForgotPasswordEmailSentScreen(
            isEnabled, NavigateToSignInAction(navController, backStackEntry.arguments?.getString("email") ?: ""), composer, 0 or (changed shr 12 and 0x000E), 0
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
