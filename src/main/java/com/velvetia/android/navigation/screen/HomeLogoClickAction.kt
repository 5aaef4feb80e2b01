/*
 * Click handler for the app logo that navigates unless the current route is "home", and always
 * logs the click.
 */
package com.velvetia.android.navigation.screen

import com.velvetia.android.util.analytics.AnalyticsTracker

class HomeLogoClickAction(
    private val route: String?,
    private val onNavigate: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // A null route is not equal to "home", so it also triggers navigation.
        if (route != "home") {
            onNavigate.invoke()
        }

        AnalyticsTracker.logLandingEvent(
            "clickItem",
            "menu",
            "app-logo"
        )
    }
}
