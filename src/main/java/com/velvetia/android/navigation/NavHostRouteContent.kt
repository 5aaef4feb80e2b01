/*
 * Renders the email-add screen, passing the mode flag through and wiring its back and email-added
 * callbacks to action objects built on the shared nav controller; the back-stack entry itself is
 * never read.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.EmailAddRoute

class NavHostRouteContent(
    private val isEmailMode: Boolean,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.renderContent(backStackEntry: NavBackStackEntry) {
        EmailAddRoute(
            isEmailMode = isEmailMode,
            onBack = BackNavigationAction(navController),
            onEmailAdded = ClearSessionAndPopAction(navController)
        )
    }
}
