/*
 * Shows the rewards program details screen for the program_id argument and supplies its callbacks.
 * showRewardsCoupon reads the id, wraps the screen call in optional trace events, and passes six
 * action objects built around the NavController or the Context. When invoked, each action does one
 * thing: sign-up, sign-in, subscriptions, opening another coupon, opening an external address, or
 * going back.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import com.velvetia.android.navigation.screen.RewardsProgramDetailsScreen

class RewardsCouponRoute(
    private val navController: NavController,
    private val context: Context
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        composerFlags: Int,
    ) {
        showRewardsCoupon(scope, backStackEntry, composer, composerFlags)

    }

    fun showRewardsCoupon(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        composerFlags: Int
    ) {
        if (isTraceInProgress()) {
            traceEventStart(-45730216, composerFlags, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:1418)")
        }
        // A missing arguments bundle or a missing key becomes an empty string, so the screen
        // always receives a non-null id.
        val string = backStackEntry.arguments?.getString("program_id") ?: ""
        RewardsProgramDetailsScreen(
            string,
            NavigateToSignUp(navController),
            NavigateToSignIn(navController),
            NavigateToSubscriptions(navController),
            NavigateToRewardsCoupon(navController),
            ExternalUrlHandler(context),
            NavigateBack(navController),
            null as Modifier?,
            composer,
            0,
            // Mask of defaulted parameters
            128
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    class NavigateToSignUp(private val navController: NavController) : () -> Unit {
        override fun invoke() {
            navigate()
        }

        fun navigate() {
            // Unlike the TV guide's sign-up action, pop_screen is true here; launchSingleTop keeps
            // a second SignUp entry from being stacked when SignUp is already on top.
            navController.navigate(
                "SignUp?email=&pop_screen=true",
                SignUpNavOptions
            )
        }

        object SignUpNavOptions : Function1<NavOptionsBuilder, Unit> {
            override fun invoke(p1: NavOptionsBuilder) {
                applySignUpOptions(p1)
            }

            fun applySignUpOptions(navOptionsBuilder: NavOptionsBuilder) {
                navOptionsBuilder.launchSingleTop = true
            }
        }
    }

    class NavigateToSignIn(private val navController: NavController) : () -> Unit {
        override fun invoke() {
            navigate()
        }

        fun navigate() {
            // Opens sign-in with an empty email and pop_to_home set to false, again single-top, so
            // navigating while SignIn is on top reuses that entry.
            navController.navigate(
                "SignIn?email=&pop_to_home=false",
                SignInNavOptions
            )
        }

        object SignInNavOptions : Function1<NavOptionsBuilder, Unit> {
            override fun invoke(p1: NavOptionsBuilder) {
                applySignInOptions(p1)
            }

            fun applySignInOptions(navOptionsBuilder: NavOptionsBuilder) {
                navOptionsBuilder.launchSingleTop = true
            }
        }
    }

    class NavigateToSubscriptions(private val navController: NavController) : () -> Unit {
        override fun invoke() {
            navigate()
        }

        fun navigate() {
            // Uses default options, so subscriptions is pushed on top of the details screen.
            navController.navigate("Subscriptions")
        }
    }

    class NavigateToRewardsCoupon(private val navController: NavController) : Function1<String, Unit> {
        override fun invoke(p1: String) {
            navigateToRewardsCoupon(p1)
        }

        fun navigateToRewardsCoupon(programId: String) {
            // The new coupon always starts with is_redeemed=false; for example, id 7 gives
            // RewardsCoupon?program_id=7&is_redeemed=false.
            navController.navigate(
                "RewardsCoupon?program_id=$programId&is_redeemed=false",
                NavigateUpOptions(navController)
            )
        }

        /**
         * Rather than setting options, it pops the current back stack entry when invoked.
         * NavController.navigate runs this builder while creating the options, before navigating,
         * so the current screen is removed and the new coupon takes its place.
         */
        class NavigateUpOptions(private val navController: NavController) : Function1<NavOptionsBuilder, Unit> {
            override fun invoke(p1: NavOptionsBuilder) {
                navigateUpOnNavigate(p1)
            }

            fun navigateUpOnNavigate(navOptionsBuilder: NavOptionsBuilder) {
                navController.popBackStack()
            }
        }
    }

    class ExternalUrlHandler(private val context: Context) : Function1<String, Unit> {
        override fun invoke(p1: String) {
            openExternalUrl(p1)
        }

        fun openExternalUrl(externalUrl: String) {
            // Opening the address is delegated to the context's openUri, with the string passed
            // unchanged.
            context.openUri(externalUrl)
        }
    }

    class NavigateBack(private val navController: NavController) : () -> Unit {
        override fun invoke() {
            navigateBack()
        }

        fun navigateBack() {
            // Pops one entry; its Boolean result, which is false when nothing could be popped, is
            // ignored.
            navController.popBackStack()
        }
    }
}
