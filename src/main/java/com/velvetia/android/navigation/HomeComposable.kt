/*
 * Renders the splash destination by passing SplashScreenRoute one callback object per outcome.
 * Each callback is built from the stored context or navController on every invocation. Proceeding
 * home navigates to HomeCategory and pops Splash inclusively. The who-is-watching path does the
 * same and then opens WhoIsWatching. The region-block path calls openRegionBlock.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.SplashScreenRoute

class HomeComposable(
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
                -1211743862,
                changed,
                -1,
                "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:147)"
            )
        }
        // The update callback receives this context's own package name: it calls openPlayStore
        // with that name, then closeActivity.
        val splashPackageName = context.packageName
        SplashScreenRoute(
            onProceedToHome = NavigateToHomeCategoryAction(navController),
            onRequestClose = ContextDismissAction(context),
            onRequestRestart = BooleanContextAction(context),
            onOpenUpdate = PackageLaunchAction(context, splashPackageName),
            onNavigateToRegionBlock = NavigateFromFlowAction(navController),
            onNavigateToWho = NavigateToHomeWhoIsWatchingAction(navController)
        )
        if (n.K()) {
            n.U()
        }
    }
}
