/*
 * Renders WelcomeBackPasswordScreen for a destination whose back-stack arguments may carry an
 * email. invoke forwards to renderEmailVerification, which reads that email and builds new
 * navigation callbacks from navController on each call. It passes the constructor's changedFlags
 * to the screen, not the per-call changed value.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.WelcomeBackPasswordScreen

internal class EmailVerificationComposable(
    private val isEnabled: Boolean,
    private val changedFlags: Int,
    private val navController: NavHostController
) : Function4<d, NavBackStackEntry, l, Int, Unit> {
    override fun invoke(p1: d, p2: NavBackStackEntry, p3: l, p4: Int) {
        renderEmailVerification(p1, p2, p3, p4)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun renderEmailVerification(
        scope: d,
        backStackEntry: NavBackStackEntry,
        composer: l,
        changed: Int
    ) {
        if (n.K()) {
            n.V(-1363540034, changed, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1277)")
        }
        // If arguments is null or has no "email" key, the screen gets "" and never null.
        val email = backStackEntry.arguments?.getString("email") ?: ""
        // The screen's changed value is (changedFlags shr 12) and 14, so 0x7000 gives 7 and then
        // 6.
        WelcomeBackPasswordScreen(
            isEnabled = isEnabled,
            email = email,
            onLogin = PopBackNavigationAction(navController),
            onForgotPassword = NavigateToForgotPassword(navController),
            onEmailVerificationSuccess = PopTwiceAction(navController),
            onIncorrectAccountPassword = PopToWhoIsWatchingAction(navController),
            composer = composer,
            changed = (changedFlags shr 12) and 14
        )
        if (n.K()) {
            n.U()
        }
    }
}
