/*
 * Renders the program detail destination. Each run reads program_slug from the back stack entry
 * and reports it through onSlugChanged. It then builds the screen's callbacks and passes them,
 * with the login flag and the player view model, to programDetailScreen. Most callbacks are
 * navigation calls on the controller: pop, navigate up, sign-in, sign-up, video player or
 * subscription. The rest open a URL or close the activity through the Context.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.programDetailScreen
import com.velvetia.android.viewmodel.ExoPlayerViewModel

internal class ProgramDetailRoute(
    private val onSlugChanged: (String) -> Unit,
    private val isLoggedIn: Boolean,
    private val playerViewModel: ExoPlayerViewModel,
    private val changed: Int,
    private val navController: NavHostController,
    private val context: Context
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        selector: Int
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                1258822493,
                selector,
                -1,
                "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:853)"
            )
        }
        // A missing arguments bundle or missing slug turns into an empty string, and that empty
        // string is both reported and handed to the screen.
        val slug = backStackEntry.arguments?.getString("program_slug") ?: ""
        // This runs on every execution of this block, not only when the destination first shows,
        // so the receiver may get the same slug many times.
        onSlugChanged(slug)

        // A new callback object is made on each run, and each one holds the controller or the
        // context rather than the back stack entry.
        val navigateBack = object : Function0<Unit> {
            override fun invoke() {
                navController.popBackStack()
            }
        }

        val openUrl = object : Function1<String, Unit> {
            override fun invoke(url: String) {
                openWebUrl(context, url)
            }
        }

        val navigateToSignIn = object : Function0<Unit> {
            override fun invoke() {
                // Kotlin writes an interpolated null as the text "null", so this route carries
                // email=null and pop_to_home=true.
                navController.navigate("SignIn?email=${null}&pop_to_home=${true}")
            }
        }

        val navigateToSignUp = object : Function0<Unit> {
            override fun invoke() {
                navController.navigate("SignUp?email=search&pop_screen=${true}")
            }
        }

        val navigateToVideo = object : Function1<VideoListModel, Unit> {
            override fun invoke(video: VideoListModel) {
                navController.navigate("VideoPlayer")
            }
        }

        val navigateUp = object : Function0<Unit> {
            override fun invoke() {
                navController.navigateUp()
            }
        }

        val finishActivity = object : Function0<Unit> {
            override fun invoke() {
                context.closeActivity()
            }
        }

        val navigateToSubscription = object : Function1<List<ProgramDetailModel>?, Unit> {
            override fun invoke(plans: List<ProgramDetailModel>?) {
                navController.navigate("Subscription")
            }
        }

        // The flag word after composer is (changed shr 12) and 14: changed = 0x3000 gives 3 and 14
        // = 2. The null slot sits between the subscription callback and the view model.
        programDetailScreen(
            isLoggedIn,
            slug,
            navigateBack,
            openUrl,
            navigateToSignIn,
            navigateToSignUp,
            navigateToVideo,
            navigateUp,
            finishActivity,
            navigateToSubscription,
            null,
            playerViewModel,
            composer,
            (changed shr 12) and 14,
            64,
            1024
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
