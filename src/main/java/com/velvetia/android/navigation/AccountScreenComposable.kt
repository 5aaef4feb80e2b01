/*
 * Renders the contact-us screen for one destination and wires each of its clicks to a small
 * callback object. invoke forwards to renderAccountScreen, which builds fresh callbacks from the
 * captured context and navController on every call. It passes the constructor's changedFlags to
 * the screen, not the per-call changed value.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.contactUsScreen

internal class AccountScreenComposable(
    private val isEnabled: Boolean,
    private val changedFlags: Int,
    private val context: Context,
    private val navController: NavHostController
) : Function4<d, NavBackStackEntry, l, Int, Unit> {
    override fun invoke(p1: d, p2: NavBackStackEntry, p3: l, p4: Int) {
        renderAccountScreen(p1, p2, p3, p4)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun renderAccountScreen(
        scope: d,
        it: NavBackStackEntry,
        composer: l,
        changed: Int
    ) {
        if (n.K()) {
            n.V(1360192479, changed, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:907)")
        }
        // Only bits 13 to 15 of changedFlags reach the screen: shr 12 followed by and 14 (0b1110)
        // drops bit 12, so 0x5000 becomes 5 and then 4.
        contactUsScreen(
            isEnabled = isEnabled,
            onPhoneClick = DialNumberCallback(context),
            onEmailClick = OpenUrlCallback(context),
            onAppStoreClick = OpenUriCallback(context),
            onNavigateBack = PopBackStackAction(navController),
            onLogin = NavigateUpAction(navController),
            onRegister = ContextAction(context),
            composer = composer,
            changed = (changedFlags shr 12) and 14
        )
        if (n.K()) {
            n.U()
        }
    }
}
