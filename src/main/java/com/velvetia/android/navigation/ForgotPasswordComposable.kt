/*
 * Renders ForgotPasswordScreen with an email prefilled from the back-stack arguments. invoke
 * forwards to renderForgotPassword, which builds new callbacks on each call: a sent email goes to
 * the ForgotPasswordEmailSent route, openApp calls navController.openRegionBlock(), and
 * openPlayStore calls context.openMainActivity(). Unlike AccountScreenComposable, the constructor
 * takes navController before context.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.ForgotPasswordScreen

internal class ForgotPasswordComposable(
    private val isEnabled: Boolean,
    private val changedFlags: Int,
    private val navController: NavHostController,
    private val context: Context
) : Function4<d, NavBackStackEntry, l, Int, Unit> {
    override fun invoke(p1: d, p2: NavBackStackEntry, p3: l, p4: Int) {
        renderForgotPassword(p1, p2, p3, p4)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun renderForgotPassword(
        scope: d,
        backStackEntry: NavBackStackEntry,
        composer: l,
        changed: Int
    ) {
        if (n.K()) {
            n.V(-1753761275, changed, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:533)")
        }
        // A null arguments bundle or a missing "email" key prefills "" rather than null.
        val email = backStackEntry.arguments?.getString("email") ?: ""
        // changed is (changedFlags shr 12) and 14, so 0xF000 gives 15 and then 14.
        ForgotPasswordScreen(
            isEnabled = isEnabled,
            prefillEmail = email,
            onEmailSent = ForgotPasswordEmailSentCallback(navController),
            openApp = NavigateBackAction(navController),
            openPlayStore = ContextActionAlt(context),
            composer = composer,
            changed = (changedFlags shr 12) and 14
        )
        if (n.K()) {
            n.U()
        }
    }
}
