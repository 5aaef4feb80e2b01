/*
 * Renders SettingsScreen as a navigation destination, wiring eight callbacks from the held
 * NavHostController and Context. Some callbacks navigate to routes, others act on the Context.
 * invoke forwards to renderContent, which, unlike the sibling renderers, takes a non-null
 * composer.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.compose.ui.platform.f0
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.SettingsScreen

class SettingsComposable2(
    private val flag: Boolean,
    private val changedBits: Int,
    private val navController: NavHostController,
    private val context: Context
) : Function4<d, NavBackStackEntry, l, Int, Unit> {
    override fun invoke(
        p1: d,
        p2: NavBackStackEntry,
        p3: l,
        p4: Int
    ) = renderContent(p1, p2, p3, p4)

    private fun renderContent(
        `$this$composable`: d,
        backStackEntry: NavBackStackEntry,
        composer: l,
        changed: Int
    ) {
        if (n.K()) {
            n.V(1056082521, changed, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:775)")
        }
        // Read again on every render, this package name is shared by the notification-settings and
        // store-review callbacks.
        val packageName = composer.n(f0.g()).getPackageName()
        // All eight callback objects are rebuilt on every render. onResetRegionLock is wired to
        // NavigateBackAction with the same controller.
        SettingsScreen(
            shouldUseCompactLayout = this.flag,
            onLanguageSettingsClick = LanguageSettingsAction(this.navController),
            onOpenNotificationSettings = OpenAppSettingsAction(this.context, packageName),
            onOpenAppStoreReview = OpenStoreReviewAction(this.context, packageName),
            onWithdrawMembershipClick = DeleteAccountAction(this.navController),
            onShowPrivacySettings = ShowPrivacyPreferenceCenter(this.context),
            onInitializeAppCache = ClearCacheAction(this.context),
            onResetRegionLock = NavigateBackAction(this.navController),
            modifier = null,
            composer = composer,
            // change bits of the flag, taken from the enclosing composable
            `$dirty` = this.changedBits shr 12 and 14,
            `$mask0` = 256,
        )
        if (n.K()) n.U()
    }
}
