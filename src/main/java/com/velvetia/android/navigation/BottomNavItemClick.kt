/*
 * Handles a bottom navigation tap. Navigation to route happens when shouldCheckRoute is false or
 * isHomeCategory accepts route against the current route in routeState. The "HomeCategory" route
 * first resets the category state.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.runtime.f1
import androidx.navigation.NavHostController
import com.velvetia.android.util.analytics.AnalyticsTracker

class BottomNavItemClick(
    private val shouldCheckRoute: Boolean,
    private val route: String,
    private val navController: NavHostController,
    private val item: BottomNavItem,
    private val itemLabel: String,
    private val routeState: f1<String>,
    private val context: Context,
    private val categoryState: f1<String>
) : Function0<Unit> {
    override operator fun invoke() {
        // With shouldCheckRoute false the route check is never run and navigation always happens.
        if (!shouldCheckRoute || isHomeCategory(
                route,
                readRoute(routeState)
            )
        ) {
            if (route == "HomeCategory") {
                initCategoryState(
                    context,
                    routeState,
                    categoryState
                )
            }
            // The options block calls e(route) with d(true) and c(true), then f(true) and c().
            navController.navigate(
                route
            ) {
                e(
                    route
                ) {
                    d(true)
                    c(true)
                }
                f(
                    true
                )
                c()
            }
        }
        // The analytics event is sent even when the route check blocks navigation.
        AnalyticsTracker.instance.trackEvent(
            "clickItem",
            "bottom-nav-bar",
            item.itemId,
            itemLabel
        )
    }
}
