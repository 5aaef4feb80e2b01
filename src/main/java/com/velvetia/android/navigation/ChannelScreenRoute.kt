/*
 * Renders the channels screen for a back-stack entry, reading its "channel_id" argument and
 * forwarding the constructor's flag, callbacks and player view model to ChannelsScreen. The
 * sign-in callback is a Function0 object that opens the SignIn route with launchSingleTop set.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.velvetia.android.navigation.screen.ChannelsScreen
import com.velvetia.android.viewmodel.ExoPlayerViewModel

class ChannelScreenRoute(
    private val isEnabled: Boolean,
    private val onBack: () -> Unit,
    private val onRetry: () -> Unit,
    private val onContent: (@Composable (() -> Unit)) -> Unit,
    private val onMore: () -> Unit,
    private val model: ExoPlayerViewModel,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.renderChannel(backStackEntry: NavBackStackEntry) {
        // A missing bundle or channel_id falls back to an empty string, so the screen always
        // receives a non-null id.
        ChannelsScreen(
            channelId = backStackEntry.arguments?.getString("channel_id") ?: "",
            isEnabled = isEnabled,
            onBack = onBack,
            onRetry = onRetry,
            onContent = onContent,
            onMore = onMore,
            onSignInClick = NavigateToSignInAction(navController),
            model = model
        )
    }

    /**
     * Navigates to the sign-in screen with an empty email.
     */
    class NavigateToSignInAction(private val navController: NavHostController) : Function0<Unit> {
        override fun invoke() {
            // The email value is left empty and pop_to_home is false, and launchSingleTop stops a
            // repeated tap from pushing a second SignIn when SignIn is already on top.
            navController.navigate("SignIn?email=&pop_to_home=false", LaunchSingleTopOption.instance::configureSingleTop)
        }
        class LaunchSingleTopOption {
            /**
             * One shared instance serves as the bound options callback for every sign-in
             * navigation.
             */
            companion object { val instance = LaunchSingleTopOption() }
            fun configureSingleTop(navigate: NavOptionsBuilder) { navigate.launchSingleTop = true }
        }
    }
}
