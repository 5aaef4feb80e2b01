/*
 * Renders the TV guide screen as a navigation destination and wires its callbacks to the
 * NavController. Each invocation receives the animation scope, back stack entry, composer and
 * flags, and showChannels wraps one tvGuideScreen call in optional trace events. It hands that
 * screen five small action objects. Each holds the same NavController and performs one navigation
 * when invoked: opening the player, opening a channel, going back, signing up or opening
 * subscriptions. The constructor values isSignedIn, content, onBack and the two change masks are
 * captured once and reused on every recomposition.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import com.melleto.networkservice.model.Video
import com.velvetia.android.navigation.screen.tvGuideScreen

class ChannelsRoute(
    private val isSignedIn: Boolean,
    private val content: (@Composable () -> Unit) -> Unit,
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
        showChannels(scope, backStackEntry, composer, composerFlags)

    }

    fun showChannels(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        composerFlags: Int
    ) {
        // Trace events bracket the screen call only while a trace is being recorded; otherwise
        // both checks are skipped and the screen is shown the same way.
        if (isTraceInProgress()) {
            traceEventStart(-1515595013, composerFlags, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1164)")
        }
        // Recomposition flags forwarded from the host
        val changedFlags = changed.shr(24) and 112 or (changed.shr(12) and 14) or ((changedOther shl 3) and 896)
        tvGuideScreen(
            isSignedIn,
            content,
            onBack,
            OpenVideoAction(navController),
            OpenChannelAction(navController),
            PopBackAction(navController),
            NavigateToSignUpAction(navController),
            NavigateToSubscriptionsAction(navController),
            null as Modifier?,
            composer,
            changedFlags,
            256
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    class OpenVideoAction(private val navController: NavController) : Function1<Video, Unit> {
        override fun invoke(p1: Video) {
            openVideo(p1)
        }

        fun openVideo(video: Video) {
            navController.openPlayer(video)
        }
    }

    class OpenChannelAction(private val navController: NavController) : Function1<Int, Unit> {
        override fun invoke(p1: Int) {
            openChannel(p1)
        }

        fun openChannel(channelId: Int) {
            // The integer id goes straight into the channel_id query value; for example, id 42
            // gives Channels?channel_id=42.
            navController.navigate("Channels?channel_id=$channelId")
        }
    }

    class PopBackAction(private val navController: NavController) : () -> Unit {
        override fun invoke() {
            popBack()
        }

        fun popBack() {
            navController.popBackStack()
        }
    }

    class NavigateToSignUpAction(private val navController: NavController) : () -> Unit {
        override fun invoke() {
            navigate()
        }

        fun navigate() {
            // The email is passed empty and pop_screen as false; launchSingleTop keeps a second
            // SignUp entry from being stacked when SignUp is already on top.
            navController.navigate(
                "SignUp?email=&pop_screen=false",
                ClearTopNavOptions
            )
        }

        /**
         * Holds no state, so one shared instance serves every sign-up navigation; it sets only
         * launchSingleTop and leaves the other options at their defaults.
         */
        object ClearTopNavOptions : Function1<NavOptionsBuilder, Unit> {
            override fun invoke(p1: NavOptionsBuilder) {
                clearTopOptions(p1)
            }

            fun clearTopOptions(navOptionsBuilder: NavOptionsBuilder) {
                navOptionsBuilder.launchSingleTop = true
            }
        }
    }

    class NavigateToSubscriptionsAction(private val navController: NavController) : () -> Unit {
        override fun invoke() {
            navigate()
        }

        fun navigate() {
            // Uses default options, so subscriptions is pushed on top of the guide and back
            // returns to it.
            navController.navigate("Subscriptions")
        }
    }
}
