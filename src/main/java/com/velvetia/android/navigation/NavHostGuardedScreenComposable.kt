/*
 * Destination content that renders LanguageScreen with no back action and a cache-clearing action
 * built from the held Context. It never reads the back-stack entry, so any arguments on the route
 * have no effect on what is shown.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import com.velvetia.android.navigation.screen.LanguageScreen

internal class NavHostGuardedScreenComposable(
    private val showBackAction: Boolean,
    private val hostChanged: Int,
    private val c: Context,
): Function4<d, NavBackStackEntry, l, Int, Unit> {
    override fun invoke(
        scope: d,
        backStackEntry: NavBackStackEntry,
        composer: l,
        changed: Int,
    ) {
        if (n.K()) n.V(
            1208137500,
            changed,
            -1,
            "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:831)",
        )
        // A new ClearCacheAction2 is built on every invocation, and changed is hostChanged shr 12
        // and 0xe, so 0x6000 gives 6.
        LanguageScreen(
            showBackAction = showBackAction,
            onBackAction = null,
            clearCacheAction = ClearCacheAction2(c),
            awaitBackPress = null,
            composer = composer,
            changed = hostChanged shr 12 and 0xe,
            10,
        )
        if (n.K()) n.U()
    }
}
