package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.ProgramListScreen

/**
 * Shows the program list screen with its navigation actions
 */
class ProgramListComposable(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController,
    /** Callback to execute before returning home */
    private val onSuccess: () -> Unit,
    /** Context used to open the main activity */
    private val context: Context
) : (d, NavBackStackEntry, Composer, Int) -> Unit {

    /** Shows the program list screen with navigation handling */
    override fun invoke(scope: d, it: NavBackStackEntry, composer: Composer, changedFlags: Int) {
        if (isTraceInProgress()) {
            // Trace calls run only while a trace is recording. Start and end must stay paired.
            traceEventStart(-1652391289, changedFlags, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:580)")
        }

        // The first argument is fixed at false and the changed flags are 0, unlike the other
        // screens, which pass masked changed bits.
        ProgramListScreen(
            false, NavigateToProgramAction(navController), CallbackThenPopAction(onSuccess, navController), NavigateToSignInEmptyAction(navController), NavigateUpAction(navController), NavigateToHomeAction(navController), OpenContextAction(context), composer, 0, 1
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
