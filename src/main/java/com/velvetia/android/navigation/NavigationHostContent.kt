/*
 * Builds the composable content for two navigation destinations, turning each user action into a
 * route navigation on the NavHostController or a call on the Context. NavigationHostContent
 * renders AccountScreen with a fixed positional list of callbacks, while HomeCategoryHostContent
 * renders HomeCategoryScreen with named ones. HomeCategoryHostContent also reads three one-time
 * arguments from its back stack entry, keeps them in remembered state, strips them from the entry,
 * and gives the screen a callback that clears them. Routes carry data as query parameters, and a
 * profile object is sent as URI-encoded JSON.
 */
package com.velvetia.android.navigation

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.melleto.networkservice.model.ContentType
import com.melleto.networkservice.model.CoverItem
import com.melleto.networkservice.model.NavigationItem
import com.velvetia.android.model.NavigationState
import com.velvetia.android.navigation.screen.AccountScreen
import com.velvetia.android.navigation.screen.HomeCategoryScreen
import com.velvetia.android.viewmodel.ExoPlayerViewModel

private class NavigationHostContent(
    private val showDrawer: Boolean,
    private val drawerContent: (@Composable () -> Unit) -> Unit,
    private val onDismiss: () -> Unit,
    private val navController: NavHostController,
    private val context: Context,
    private val onComplete: () -> Unit
) {

    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // AccountScreen
        val packageName = LocalContext.current.packageName
        // AccountScreen takes its callbacks by position, so adding, removing or reordering a
        // lambda here silently wires actions to the wrong slot.
        AccountScreen(
            showDrawer,
            backStackEntry.arguments?.getString("drawer_content").orEmpty(),
            { activity, provider, email, password ->
                navController.navigate("Splash") {
                    // launchSingleTop keeps a second Splash from being stacked if one is already
                    // on top.
                    launchSingleTop = true
                    // Pops back to destination id 0 before Splash is pushed, so Back after this
                    // sign-in action does not return to the account screen.
                    popUpTo(0)
                }
            },
            {
                // The email parameter is left empty and pop_screen is set to true for the SignUp
                // destination.
                navController.navigate("SignUp?email=&pop_screen=true") {
                    launchSingleTop = true
                }
            },
            { navController.navigate("Favorites") },
            { navController.navigate("Settings") },
            { navController.navigate("HelpCenter") },
            { navController.navigate("Rewards") },
            { context.openUri(context.getString(it)) },
            {
                // The cast requires the Context to be an AppCompatActivity; any other Context
                // throws ClassCastException here.
                OTPublishersHeadlessSDK(context)
                    .showPreferenceCenterUI(context as AppCompatActivity)
            },
            { context.openPlayStore(packageName) },
            { context.startActivity(it) },
            { onComplete(); navController.openHomeCategory() },
            { navController.navigate("Program?program_slug=$it") },
            { navController.navigate("Profile") },
            { navController.navigate("ProfileEdit?profile=${Uri.encode(Gson().toJson(it))}") },
            { navController.navigateUp() },
            { navController.openRegionBlock() },
            { context.openMainActivity() },
            drawerContent,
            onDismiss,
            {
                // pop_to_home=true is passed to the WhoIsWatching destination.
                navController.navigate("WhoIsWatching?pop_to_home=true") {
                    // inclusive removes Splash itself along with everything above it, so
                    // WhoIsWatching sits where Splash was.
                    popUpTo("Splash") { inclusive = true }
                }
            },
            { navController.navigate("EmailAdd") },
            { navController.navigateUp() },
            { navController.navigate("Subscriptions") },
            { context.openUri(context.getString(it)) },
            { context.dialNumber(it) },
            { context.openUrl(it) },
            { context.openUri(it) }
        )
    }
}

/**
 * Holds the state and callbacks for the home category destination, and invoke renders them through
 * HomeCategoryScreen.
 */
internal class HomeCategoryHostContent(
    private val entry: NavBackStackEntry,
    private val navigationState: NavigationState,
    private val items: List<NavigationItem>,
    private val disableViewedNotice: Boolean,
    private val isUserVerified: Boolean,
    private val onRefresh: () -> Unit,
    private val onMenuDismiss: () -> Unit,
    private val onNavigationItemSelected: (NavigationItem) -> Unit,
    private val wrapContent: (@Composable () -> Unit) -> Unit,
    private val collapseContent: () -> Unit,
    private val onBack: () -> Unit,
    private val model: ExoPlayerViewModel,
    private val navController: NavHostController,
    private val context: Context,
) {

    @Composable
    operator fun invoke() {
        content()
    }

    @Composable
    private fun content() {
        // Each argument is captured into state once, then removed from the entry's arguments.
        val blockType = remember { mutableStateOf(entry.arguments?.getString("block_type")) }
        // remember only runs its block on the first composition, so the value is already saved.
        // Removing the key means a later fresh composition of this entry reads null instead of
        // replaying the same block type.
        entry.arguments?.remove("block_type")

        val videoJson = remember { mutableStateOf(entry.arguments?.getString("video_json")) }
        entry.arguments?.remove("video_json")

        val blockedProgramSlug = remember { mutableStateOf(entry.arguments?.getString("blocked_program_slug")) }
        entry.arguments?.remove("blocked_program_slug")

        // Reading .value during composition subscribes this composable, so the reset callback
        // causes a recomposition with the cleared values.
        val blockTypeValue = blockType.value
        val videoJsonValue = videoJson.value
        val blockedProgramSlugValue = blockedProgramSlug.value

        // The keys are the same state objects on every recomposition, so one lambda instance is
        // reused and HomeCategoryScreen gets a stable callback.
        val reDeliveryViewedVideo = remember(videoJson, blockType, blockedProgramSlug) {
            {
                // Sets the values to empty strings rather than null, so the screen receives
                // non-null but empty arguments after the reset.
                videoJson.value = ""
                blockType.value = ""
                blockedProgramSlug.value = ""
            }
        }

        HomeCategoryScreen(
            state = navigationState,
            items = items,
            disableViewedNotice = disableViewedNotice,
            isUserVerified = isUserVerified,
            blockType = blockTypeValue,
            videoJson = videoJsonValue,
            blockedProgramSlug = blockedProgramSlugValue,
            reDeliveryViewedVideo = reDeliveryViewedVideo,
            onRefresh = onRefresh,
            onSignIn = { navController.navigate("SignIn?email=&pop_to_home=false") { launchSingleTop = true } },
            onClose = { context.closeActivity() },
            onMenuDismiss = onMenuDismiss,
            onNavigationItemSelected = onNavigationItemSelected,
            onCoverItemSelected = { item: CoverItem ->
                when (item.contentType) {
                    // For example, a cover item with contentId 42 navigates to
                    // "Channels?channel_id=42".
                    ContentType.CHANNEL -> navController.navigate("Channels?channel_id=${item.contentId}")
                    ContentType.PROGRAM -> navController.navigate("Program?program_slug=${item.contentSlug}")
                    // Both of these content types open the item's url through the Context. Any
                    // content type not listed falls to the empty else branch and does nothing.
                    ContentType.ODKBOX, ContentType.EXTERNAL -> {
                        item.url.let { uri -> context.openUri(uri) }
                    }
                    else -> { }
                }
            },
            wrapContent = wrapContent,
            collapseContent = collapseContent,
            onBack = onBack,
            onOpenFullEpisodeProgram = { programSlug -> navController.navigate("Program?program_slug=$programSlug") },
            onOpenChannel = { channelId -> navController.navigate("Channels?channel_id=$channelId") },
            onShowAvailableVideo = { video -> navController.openPlayer(video) },
            onShowRegionBlock = { navController.openRegionBlock() },
            onSignUp = { navController.navigate("SignUp?email=&pop_screen=true") { launchSingleTop = true } },
            onVerifyIdentity = { context.openMainActivity() },
            onOpenSubscribe = { navController.navigate("Subscriptions") },
            model = model
        )
    }
}
