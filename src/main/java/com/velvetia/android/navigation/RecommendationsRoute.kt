/*
 * Shows the recommendation screen as a navigation destination, reading its data from the back
 * stack entry's arguments. The autoplay recommendation arrives as a JSON string and is parsed with
 * Gson into a Recommendations object. The program slug is handed to ProgramNavigationWithPop. The
 * remaining callbacks are created fresh on each call around the shared NavController.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.google.gson.Gson
import com.melleto.networkservice.model.Recommendations
import com.velvetia.android.navigation.screen.RecommendationScreen

class RecommendationsRoute(
    private val signedIn: Boolean,
    private val onBack: () -> Unit,
    private val changed: Int,
    private val changedOther: Int,
    private val navController: NavController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        composerFlags: Int,
    ) {
        showRecommendations(scope, backStackEntry, composer, composerFlags)

    }

    fun showRecommendations(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        composerFlags: Int
    ) {
        if (isTraceInProgress()) {
            traceEventStart(-1566280006, composerFlags, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1115)")
        }
        // The arguments bundle may be null and either key may be absent; in both cases the strings
        // below are null rather than failing.
        val bundle = backStackEntry.arguments
        val string = bundle?.getString("autoplay_recommendation")
        val string2 = bundle?.getString("program_slug")
        // A new Gson instance is built on every call, and Gson returns null for a null input, so
        // the screen receives null when no recommendation was passed.
        val fromJson = Gson().fromJson(string, Recommendations::class.java)
        // The flag argument merges host bits with the constant 64; for changed = 0 and
        // changedOther = 0 it is exactly 64.
        RecommendationScreen(
            signedIn,
            fromJson,
            ProgramNavigationWithPop(navController, string2),
            VideoPlaybackAction(navController),
            onBack,
            SignInWithEmail(navController),
            SignUpNavigation(navController),
            SubscriptionsNavigationPopBack(navController),
            ProgramNavigationPopBack(navController),
            null as Modifier?,
            composer,
            // Recomposition flags forwarded from the host, then the mask of defaulted parameters
            (changed.shr(12) and 14) or 64 or ((changedOther shl 3) and 57344),
            512
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
