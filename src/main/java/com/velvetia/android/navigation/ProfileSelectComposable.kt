/*
 * Renders the profile selection screen for one navigation back stack entry, reading its
 * pop_to_home argument and handing the screen a set of action objects built around the shared
 * navController. The edit and add actions pass the chosen Profile on as URI-encoded Gson JSON in
 * the route, and the back action pops the stack.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.d
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.WhoIsWatchingScreen

/**
 * Handles profile selection with conditional navigation logic
 */
class ProfileSelectComposable(
    /** Whether screen is enabled */
    private val isEnabled: Boolean,
    /** Change detection state parameter */
    private val changed: Int,
    /** Callback run before returning home */
    private val onConfirm: () -> Unit,
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : (d, NavBackStackEntry, Composer, Int) -> Unit {

    /** Shows profile selection with navigation */
    override fun invoke(scope: d, backStackEntry: NavBackStackEntry, composer: Composer, changedFlags: Int) {
        if (isTraceInProgress()) {
            traceEventStart(-1769019978, changedFlags, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:979)")
        }
        // A missing arguments bundle falls back to false, and so does an absent key, because
        // getBoolean defaults to false.
        val popToHome = backStackEntry.arguments?.getBoolean(
            "pop_to_home"
        ) ?: false
        // The flags passed on are bits 1 to 3 of changed after shifting it right by 12; for
        // example, changed 0x6000 gives 6.
        WhoIsWatchingScreen(
            isEnabled, ConfirmThenPopAction(popToHome, onConfirm, navController), NavigateToProfileEditAction(navController), NavigateToProfileAddAction(navController), null, null, PopBackAction(navController), composer, 0 or (changed shr 12 and 0x000E), 48
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
