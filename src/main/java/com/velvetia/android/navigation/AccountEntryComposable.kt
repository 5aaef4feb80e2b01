/*
 * Renders the OTP verification destination. Each call reads three arguments from the back stack
 * entry and passes them, with the stored enabled flag, to OtpVerificationScreen. It also passes
 * one callback object per exit path. Those callbacks are built again on every invocation from the
 * stored context and navController, so every screen action works on the controller this object was
 * given.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.OtpVerificationScreen

/**
 * Reads account_id, login_type and is_registered from backStackEntry.arguments on each invocation. The
 * changed parameter hides the property of the same name.
 */
class AccountEntryComposable(
    private val enabled: Boolean,
    private val changed: Int,
    private val context: Context,
    private val navController: NavHostController
) : (d, NavBackStackEntry, l?, Int) -> Unit {
    override fun invoke(
        scope: d,
        backStackEntry: NavBackStackEntry,
        composer: l?,
        changed: Int
    ) {
        if (n.K()) {
            n.V(
                -1464910020,
                changed,
                -1,
                "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1209)"
            )
        }
        // A missing account_id, or no argument bundle at all, yields an empty string. A missing
        // login_type falls back to "email". onNavigateToAccount pops the back stack twice in a
        // row.
        OtpVerificationScreen(
            enabled = enabled,
            accountId = backStackEntry.arguments?.getString("account_id").orEmpty(),
            loginType = backStackEntry.arguments?.getString("login_type") ?: "email",
            // Only a missing argument bundle counts as registered; a missing key reads as false.
            isRegistered = backStackEntry.arguments?.getBoolean("is_registered") ?: true,
            onOpenSupportUrl = StringContextAction(context),
            onNavigateToPasswordCreate = PasswordCreateRouteAction(navController),
            onNavigateToAccount = DoublePopAction(navController),
            onNavigateToWhoIsWatching = WhoIsWatchingRouteAction(navController),
            onNavigateBack = PopBackNavigationAction(navController)
        )
        if (n.K()) {
            n.U()
        }
    }
}
