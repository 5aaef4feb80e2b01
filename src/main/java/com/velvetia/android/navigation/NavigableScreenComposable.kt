/*
 * Destination content for FacebookSignInScreen, where back pops one back-stack entry and success
 * pops two, which removes this screen and the entry beneath it. The back-stack entry's arguments
 * are never read.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.FacebookSignInScreen

internal class NavigableScreenComposable(
    private val showBackAction: Boolean,
    private val hostChanged: Int,
    private val navController: NavHostController,
): Function4<d, NavBackStackEntry, l, Int, Unit> {
    override fun invoke(
        scope: d,
        backStackEntry: NavBackStackEntry,
        composer: l,
        changed: Int,
    ) {
        if (n.K()) n.V(
            -1414225027,
            changed,
            -1,
            "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1252)",
        )
        // Both callbacks wrap the same navController, and changed is hostChanged shr 12 and 0xe,
        // so 0x5000 becomes 5 and then 4 after masking.
        FacebookSignInScreen(
            showBackAction = showBackAction,
            onBackAction = PopBackStackCallback(navController),
            onSuccess = DoublePopBackStackCallback(navController),
            awaitBackPress = null,
            composer = composer,
            changed = hostChanged shr 12 and 0xe,
            8,
        )
        if (n.K()) n.U()
    }
}
