/*
 * Renders ProfileScreen for one destination and wires its actions to navigation. invoke forwards
 * to renderProfileList, which builds new callbacks from navController on each call and never reads
 * the back-stack entry. It passes the constructor's changedFlags to the screen, not the per-call
 * changed value.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.ProfileScreen

internal class ProfileListComposable(
    private val isEnabled: Boolean,
    private val changedFlags: Int,
    private val onBack: () -> Unit,
    private val navController: NavHostController
) : Function4<d, NavBackStackEntry, l, Int, Unit> {
    override fun invoke(p1: d, p2: NavBackStackEntry, p3: l, p4: Int) {
        renderProfileList(p1, p2, p3, p4)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun renderProfileList(
        scope: d,
        it: NavBackStackEntry,
        composer: l,
        changed: Int
    ) {
        if (n.K()) {
            n.V(1410877472, changed, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:931)")
        }
        // Back runs onBack before openHomeCategory(), edit and add send the profile as encoded
        // JSON, and a protection-state change pops the back stack once. For changed, 0x3000 gives
        // 3 and then 2.
        ProfileScreen(
            isEnabled = isEnabled,
            onBackClick = PopBackStackAfterCallback(onBack, navController),
            onEditProfile = ProfileEditCallback(navController),
            onAddProfile = ProfileAddCallback(navController),
            onAutoLoginProfile = WhoIsWatchingAction(navController),
            onProfileProtectionStateChanged = PopBackStackSimpleAction(navController),
            composer = composer,
            changed = (changedFlags shr 12) and 14
        )
        if (n.K()) {
            n.U()
        }
    }
}
