/*
 * Maps each navigation destination onto its screen composable. A route function takes the host's
 * callbacks, renames them to the screen's parameter names, and fills the remaining screen
 * callbacks with navController.navigate calls built from query-string routes such as
 * Program?program_slug=…. Data crosses routes in three ways: as query arguments read back from the
 * back stack entry's Bundle (routeArguments or entry.arguments), as Gson JSON escaped with
 * Uri.encode for whole objects such as a Profile, or through ExoPlayerViewModel for
 * recommendations. Route names and argument keys written here must match those the NavHost
 * declares, because navigating to an unknown route fails at runtime.
 */
package com.velvetia.android.navigation

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.melleto.networkservice.model.MediaSource
import com.melleto.networkservice.model.NavigationItem
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.Recommendations
import com.melleto.networkservice.model.Video
import com.velvetia.android.R
import com.velvetia.android.activity.ExpandedVideoControlsActivity
import com.velvetia.android.component.player.PlayerScreen
import com.velvetia.android.model.NavigationState
import com.velvetia.android.navigation.screen.*
import com.velvetia.android.util.Logger
import com.velvetia.android.viewmodel.ExoPlayerViewModel

// The route composables NavigationHost calls: each renders its screen with the route's callbacks;
// where a screen leads to a route the callbacks don't cover, it navigates there itself.

/** The arguments of the back stack entry this route is composed in (NavHost makes it the owner). */
@Composable
private fun routeArguments(): Bundle? = (LocalViewModelStoreOwner.current as? NavBackStackEntry)?.arguments

/**
 * Uses the smallest width, which stays the same on rotation, so a device counts as a tablet in
 * both orientations. For example, a device whose smallest width is 600dp qualifies and one at
 * 411dp does not.
 */
@Composable
private fun isTablet() = LocalConfiguration.current.smallestScreenWidthDp >= 600

/**
 * Reads LocalConfiguration, so callers recompose with the new value when the device rotates.
 */
@Composable
private fun isLandscape() = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Hands the splash screen's outcomes to the activity: a finished load opens the home category, and
 * dismissing closes the activity.
 */
@Composable
fun SplashRoute(closeActivity: () -> Unit, openHomeCategory: () -> Unit) {
    val context = LocalContext.current
    // On the confirm dialog, retry true goes through context.openMainActivity and false closes the
    // activity. The update action passes the app's own package name to openPlayStore and only then
    // closes the activity.
    SplashScreenRoute(
        onLoadingComplete = openHomeCategory,
        onDismissClicked = closeActivity,
        onConfirmClicked = { retry -> if (retry) context.openMainActivity() else closeActivity() },
        onUpdateClicked = { context.openPlayStore(context.packageName); closeActivity() }
    )
}

/**
 * The home/category route passes the host's callbacks to HomeCategoryScreen and navigates here
 * itself to program, channel, sign-up, subscription and region-block targets. A cover item with a
 * null contentSlug navigates nowhere.
 */
@Composable
fun CategoryRoute(
    category: String?,
    navigationItems: List<NavigationItem>,
    navigationState: NavigationState,
    viewModelStoreOwner: ViewModelStoreOwner,
    showNavigation: Boolean,
    resetNavigationState: () -> Unit,
    onCategoryMenuClicked: () -> Unit,
    onExposedCategoryItemClicked: (NavigationItem) -> Unit,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    collapseBottomSheet: () -> Unit,
    openPlayer: (Video) -> Unit,
    lockPortrait: Boolean,
    onSetCategory: (String?) -> Unit,
    closeActivity: () -> Unit,
    openMain: () -> Unit,
    openLogin: () -> Unit,
    exoPlayerViewModel: ExoPlayerViewModel,
    navController: NavHostController
) {
    // A category from the route (deep link) selects it; the MainActivity links carry the rest.
    LaunchedEffect(category) { onSetCategory(category) }
    // The link's block, video and program are handed on once: reDeliveryViewedVideo clears them
    // (kept while the entry is in the back stack, so they don't come back on return).
    val deepLink = routeArguments()?.getParcelable<android.content.Intent>(NavController.KEY_DEEP_LINK_INTENT)?.data
    // Uri is Parcelable, so rememberSaveable keeps it through recreation. The initial value is
    // taken only on the first composition, so once link has been cleared a later deepLink value
    // does not refill it.
    var link by rememberSaveable { mutableStateOf(deepLink) }
    // All three query values follow link: once reDeliveryViewedVideo sets it to null they all turn
    // null together, and a link lacking one parameter gives null for that one alone.
    // getQueryParameter returns decoded values, so an encoded video_json arrives as plain JSON.
    HomeCategoryScreen(
        state = navigationState,
        items = navigationItems,
        disableViewedNotice = !showNavigation,
        isUserVerified = true,
        blockType = link?.getQueryParameter("block_type"),
        videoJson = link?.getQueryParameter("video_json"),
        blockedProgramSlug = link?.getQueryParameter("blocked_program_slug"),
        reDeliveryViewedVideo = { link = null; resetNavigationState() },
        onRefresh = openMain,
        onSignIn = openLogin,
        onClose = closeActivity,
        onMenuDismiss = onCategoryMenuClicked,
        onNavigationItemSelected = onExposedCategoryItemClicked,
        onCoverItemSelected = { item -> item.contentSlug?.let { navController.navigate("Program?program_slug=$it") } },
        wrapContent = showBottomSheet,
        collapseContent = collapseBottomSheet,
        onBack = closeActivity,
        onOpenFullEpisodeProgram = { slug -> navController.navigate("Program?program_slug=$slug") },
        onOpenChannel = { id -> navController.navigate("Channels?channel_id=$id") },
        onShowAvailableVideo = openPlayer,
        onShowRegionBlock = { navController.openRegionBlock() },
        onSignUp = { navController.navigate("SignUp") },
        onVerifyIdentity = openMain,
        onOpenSubscribe = { navController.navigate("Subscriptions") },
        model = exoPlayerViewModel
    )
}

/**
 * In the account hub route, links that stay inside the app navigate by route name here, while
 * those that leave it go through openInBrowser, openDialler or the context helpers.
 */
@Composable
fun AccountRoute(
    drawerContent: String?,
    lockPortrait: Boolean,
    openDialler: (String) -> Unit,
    openInBrowser: (String) -> Unit,
    closeActivity: () -> Unit,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    collapseBottomSheet: () -> Unit,
    openLoginAdd: () -> Unit,
    openPrivacy: () -> Unit,
    openDeleteAccount: () -> Unit,
    openLogin: () -> Unit,
    openRegionBlock: () -> Unit,
    resetUiState: () -> Unit,
    navController: NavHostController
) {
    val context = LocalContext.current
    // A null drawerContent hides the drawer and is passed on as an empty string. openProfileEdit
    // serialises the Profile to JSON and escapes it with Uri.encode, so its quotes, braces, & and
    // = stay inside the single profile query value that EditProfileRoute parses back. Resource-id
    // links are resolved with context.getString before they reach openInBrowser.
    AccountScreen(
        showDrawer = drawerContent != null,
        drawerContent = drawerContent ?: "",
        onSignedIn = { _, _, _, _ -> resetUiState() },
        openSignUp = { navController.navigate("SignUp") },
        openFavorites = { navController.navigate("Favorites") },
        openSettings = { navController.navigate("Settings") },
        openHelpCenter = { navController.navigate("HelpCenter") },
        openRewards = { navController.navigate("Rewards") },
        openUrlResource = { res -> openInBrowser(context.getString(res)) },
        showPrivacyPreferenceCenter = openPrivacy,
        openPlayStore = { context.openPlayStore(context.packageName) },
        startActivity = { intent -> context.startActivity(intent) },
        onSignedOut = resetUiState,
        openProgram = { slug -> navController.navigate("Program?program_slug=$slug") },
        openProfiles = { navController.navigate("Profile") },
        openProfileEdit = { profile -> navController.navigate("ProfileEdit?profile=${Uri.encode(Gson().toJson(profile))}") },
        navigateUp = { navController.popBackStack() },
        openRegionBlock = openRegionBlock,
        openMain = openLogin,
        showBottomSheet = showBottomSheet,
        collapseBottomSheet = collapseBottomSheet,
        openWhoIsWatching = { navController.navigate("WhoIsWatching") },
        openEmailAdd = openLoginAdd,
        onBack = closeActivity,
        openSubscriptions = { navController.navigate("Subscriptions") },
        openLinkResource = { res -> openInBrowser(context.getString(res)) },
        openDialler = openDialler,
        openUrl = openInBrowser,
        openUri = { uri -> context.openUri(uri) }
    )
}

/** The sign-in/sign-up screens' own steps: OTP, password, Facebook, profile choice. */
private fun NavController.openOtp(accountId: String, loginType: String, isRegistered: Boolean) =
    navigate("OtpVerification?account_id=$accountId&login_type=$loginType&is_registered=${if (isRegistered) 1 else 0}")

/**
 * popScreen decides how the sign-in action leaves sign-up: true pops this entry off the back
 * stack, and false opens sign-in through the host.
 */
@Composable
fun SignUpRoute(
    email: String?,
    popScreen: Boolean,
    lockPortrait: Boolean,
    onPopBackStack: () -> Unit,
    openSignIn: () -> Unit,
    openHome: () -> Unit,
    navController: NavHostController
) {
    // OTP verification goes through openOtp, which writes is_registered as 1 or 0 for
    // OtpVerificationRoute to read back as an Int.
    SignUpScreen(
        fullScreen = lockPortrait,
        defaultEmail = email,
        navToOtpVerification = { id, type, registered -> navController.openOtp(id, type, registered) },
        onSignInClicked = { if (popScreen) onPopBackStack() else openSignIn() },
        navToWelcomeBackPassword = { navController.navigate("WelcomeBackPassword?email=$it") },
        navToFacebookSignIn = { navController.navigate("FacebookSignIn") }
    )
}

/**
 * Sign-in route; when passwordResetSuccess is true, the email-sent confirmation replaces the form.
 */
@Composable
fun SignInRoute(
    email: String?,
    lockPortrait: Boolean,
    openSignUp: (String) -> Unit,
    openPasswordReset: (String) -> Unit,
    onCloseScreen: () -> Unit,
    openHome: () -> Unit,
    passwordResetSuccess: Boolean = false,
    navController: NavHostController
) {
    // The early return keeps SignInScreen from composing at all while the confirmation shows; the
    // confirmation's single action closes the screen.
    if (passwordResetSuccess) {
        ForgotPasswordEmailSentScreen(fullScreen = lockPortrait, onAction = onCloseScreen)
        return
    }
    // Profile choice opens WhoIsWatching with pop_to_home=true, so after a profile is picked
    // WhoIsWatchingRoute goes on to the home category instead of just closing.
    SignInScreen(
        fullScreen = lockPortrait,
        lastInvalidEmailOrPhoneNumber = email,
        onSignUpClicked = openSignUp,
        onSignInSuccessful = openHome,
        navToWhoIsWatching = { navController.navigate("WhoIsWatching?pop_to_home=true") },
        navToWelcomeBackPassword = { navController.navigate("WelcomeBackPassword?email=$it") },
        navToFacebookSignIn = { navController.navigate("FacebookSignIn") },
        navToOtpVerification = { id, type, registered -> navController.openOtp(id, type, registered) },
        regionBlocked = { navController.openRegionBlock() }
    )
}

/**
 * Forgot-password route; a null email reaches the screen as an empty string.
 */
@Composable
fun ForgotPasswordRoute(
    email: String?,
    lockPortrait: Boolean,
    openEmailSent: (String) -> Unit,
    onCloseScreen: () -> Unit,
    openInBrowser: (String) -> Unit
) {
    // The String from onSuccess goes straight to openEmailSent, and a restart request only closes
    // the screen.
    ForgotPasswordScreen(
        fullScreen = lockPortrait,
        email = email ?: "",
        onSuccess = openEmailSent,
        restartApp = onCloseScreen
    )
}

/**
 * Favourites are always shown as a grid. Both a sign-in click and a token error go to openSignIn,
 * and clearing all favourites resets the navigation state.
 */
@Composable
fun FavoritesRoute(
    openProgram: (String) -> Unit,
    openSignIn: () -> Unit,
    resetNavigationState: () -> Unit,
    openInBrowser: (String) -> Unit
) {
    FavoritesScreen(
        isGrid = true,
        onItemClick = openProgram,
        onSignInClick = openSignIn,
        onAllCleared = resetNavigationState,
        onTokenErrorClick = openSignIn
    )
}

/**
 * A null channelId is passed on as an empty string. Landscape comes from the live configuration,
 * so the screen follows rotation.
 */
@Composable
fun ChannelsRoute(
    channelId: String?,
    lockPortrait: Boolean,
    openSearch: () -> Unit,
    enterFullScreen: () -> Unit,
    exitFullScreen: () -> Unit,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    collapseBottomSheet: () -> Unit,
    onCloseScreen: () -> Unit,
    exoPlayerViewModel: ExoPlayerViewModel
) {
    ChannelsScreen(
        isLandscapeMode = isLandscape(),
        channelId = channelId ?: "",
        onFullScreenEnter = enterFullScreen,
        onFullScreenExit = exitFullScreen,
        showBottomSheet = showBottomSheet,
        collapseBottomSheet = collapseBottomSheet,
        onBack = onCloseScreen,
        exoPlayerViewModel = exoPlayerViewModel
    )
}

/** The Player route: its video, ad tag and sources come as route arguments (see openPlayer). */
@Composable
fun VideoPlayerScreen(
    entry: NavBackStackEntry,
    lockPortrait: Boolean,
    onCloseActivity: () -> Unit,
    openMain: () -> Unit,
    onEnterFullScreenVideo: () -> Unit,
    onExitFullScreenVideo: () -> Unit,
    openInBrowser: (String) -> Unit,
    exoPlayerViewModel: ExoPlayerViewModel,
    navController: NavHostController
) {
    // The casting transition starts ExpandedVideoControlsActivity from this context.
    val context = LocalContext.current
    // A missing video_json argument gives an empty string rather than null, so the parse below
    // always receives a String.
    val videoJson = entry.arguments?.getString("video_json") ?: ""
    // Any exception while parsing the video, its ad tag URL or its sources is caught and becomes
    // null, which closes the activity below. The ad tag URL and the source list arrive as separate
    // arguments and overwrite what the video JSON held. The URL is set only when the video has an
    // adTag, and it becomes an empty string when ad_tag_url is absent.
    val video: Video? = try {
        Gson().fromJson(videoJson, Video::class.java).apply {
            adTag?.adTagUrl = entry.arguments?.getString("ad_tag_url") ?: ""
            // The Type from MediaSourceListType is passed because a List's element type is erased
            // at runtime; with a raw List, Gson would build generic maps instead of MediaSource
            // objects.
            sources = Gson().fromJson<List<MediaSource>>(entry.arguments?.getString("video_sources"), MediaSourceListType().type)
        }
    } catch (e: Exception) {
        // The message carries the exception text, and the report carries the raw videoJson so the
        // malformed input can be inspected.
        val message = "[Navigation] Error Starting Video, Video JSON malformed $e"
        Logger.error("Navigation", message, throwable = Throwable(message), report = Logger.buildReport(message = message, malformedVideoJson = videoJson))
        null
    }
    // Without a video there is nothing to play, so the activity is closed and the player is never
    // composed.
    if (video == null) {
        onCloseActivity()
        return
    }
    // The player starts in full screen only when lockPortrait is false. The recommendations
    // callback drops its first argument and keeps only the slug for the Recommendation route,
    // which reads its data from exoPlayerViewModel rather than from the route.
    PlayerScreen(
        initialVideo = video,
        startInFullscreen = !lockPortrait,
        transitionToCasting = { context.startActivity(ExpandedVideoControlsActivity.createIntent(context)) },
        onSignInClicked = { navController.navigate("SignIn") },
        navToSubscription = { navController.navigate("Subscriptions") },
        onDetailsClicked = { slug -> navController.navigate("Program?program_slug=$slug") },
        onCloseClicked = { navController.popBackStack() },
        onFullScreenEnter = onEnterFullScreenVideo,
        onFullScreenExit = onExitFullScreenVideo,
        restartApp = openMain,
        navToRecommendationScreen = { _, slug -> navController.navigate("Recommendation?program_slug=$slug") },
        navToProgramScreen = { slug -> navController.navigate("Program?program_slug=$slug") },
        exoPlayerViewModel = exoPlayerViewModel
    )
}

@Composable
fun NewRoute() = NewScreen()

@Composable
fun SearchRoute(
    lockPortrait: Boolean,
    openPlayer: (Video) -> Unit,
    openProgram: (String) -> Unit,
    onCloseScreen: () -> Unit,
    closeActivity: () -> Unit
) {
    // Search results open a program by slug, and a restart request closes the activity. The app
    // bar is shown only when lockPortrait is true.
    SearchScreen(showAppbar = lockPortrait, onResultClick = openProgram, restartApp = closeActivity)
}

@Composable
fun SettingsRoute(
    lockPortrait: Boolean,
    openNotificationSettings: () -> Unit,
    openPlayStore: () -> Unit,
    openLanguage: () -> Unit,
    openLegal: () -> Unit,
    onCloseScreen: () -> Unit,
    navController: NavHostController
) {
    // Account deletion and region block are navigated to by route name. After sign-out, the nav
    // controller returns to the home category through openHomeCategory.
    SettingsScreen(
        hideTitle = lockPortrait,
        onLanguageClick = openLanguage,
        onPushNotificationClick = openNotificationSettings,
        onUpdateClick = openPlayStore,
        onDeleteAccountClick = { navController.navigate("DeleteAccount") },
        onNavigationRequested = { navController.openRegionBlock() },
        restartApp = onCloseScreen,
        signedOut = { navController.openHomeCategory() }
    )
}

@Composable
fun LegalRoute(lockPortrait: Boolean, openInBrowser: (String) -> Unit) {
    val context = LocalContext.current
    // Link resource ids are resolved to strings before they reach openInBrowser. The do-not-sell
    // action builds a ShowPrivacyPreferenceCenter for this context and invokes it right away.
    LegalScreen(
        isRoot = lockPortrait,
        onLinkClick = { res -> openInBrowser(context.getString(res)) },
        onDoNotSellClick = { ShowPrivacyPreferenceCenter(context).invoke() }
    )
}

@Composable
fun DeleteAccountRoute(
    lockPortrait: Boolean,
    openInBrowser: (String) -> Unit,
    closeActivity: () -> Unit,
    resetNavigationState: () -> Unit,
    onCloseScreen: () -> Unit
) {
    // Both outcomes reset the navigation state before closing the activity, so the reset runs
    // while the activity still exists. Back only closes this screen.
    DeleteAccountScreen(
        hideTitle = lockPortrait,
        onDeleted = { resetNavigationState(); closeActivity() },
        onRestart = { resetNavigationState(); closeActivity() },
        onBack = onCloseScreen,
        restartApp = closeActivity
    )
}

@Composable
fun LanguageRoute(lockPortrait: Boolean, openMain: () -> Unit) {
    // The screen's restart request is served by openMain.
    LanguageScreen(hideTopBar = lockPortrait, restartApp = openMain)
}

@Composable
fun ProgramDetailRoute(
    programSlug: String,
    lockPortrait: Boolean,
    onProgramScreenOpen: (String) -> Unit,
    openPlayer: (Video) -> Unit,
    onCloseScreen: () -> Unit,
    onCloseActivity: () -> Unit,
    openInBrowser: (String) -> Unit,
    exoPlayerViewModel: ExoPlayerViewModel,
    navController: NavHostController
) {
    // onSlugChanged reports, through onProgramScreenOpen, each slug the program screen moves to.
    // Sign-in, sign-up and subscription are reached by route name, and both close and restart
    // close the activity.
    ProgramScreen(
        showDetails = lockPortrait,
        programSlug = programSlug,
        onBack = onCloseScreen,
        onSlugChanged = onProgramScreenOpen,
        onRequiredSignIn = { navController.navigate("SignIn") },
        onSignUpClicked = { navController.navigate("SignUp") },
        onPlayMedia = openPlayer,
        onClose = onCloseActivity,
        restartApp = onCloseActivity,
        navToSubscription = { navController.navigate("Subscriptions") },
        exoPlayerViewModel = exoPlayerViewModel
    )
}

@Composable
fun RegionBlockRoute(lockPortrait: Boolean, onCloseScreen: () -> Unit, openInBrowser: (String) -> Unit) {
    // RegionBlockScreen takes only the close and browser callbacks.
    RegionBlockScreen(onCloseScreen = onCloseScreen, openInBrowser = openInBrowser)
}

@Composable
fun ContactUsRoute(
    lockPortrait: Boolean,
    onCloseScreen: () -> Unit,
    openDialler: (String) -> Unit,
    openInBrowser: (String) -> Unit
) {
    // An email address becomes a mailto: URI handed to openInBrowser. Region-block and restart
    // requests, like back, only close this screen.
    ContactUsScreen(
        isMobile = lockPortrait,
        onPhoneNumberClicked = openDialler,
        onEmailClicked = { email -> openInBrowser("mailto:$email") },
        onExternalUrlClicked = openInBrowser,
        onBackClicked = onCloseScreen,
        regionBlocked = onCloseScreen,
        restartApp = onCloseScreen
    )
}

@Composable
fun ProfileListRoute(
    lockPortrait: Boolean,
    openSignIn: () -> Unit,
    resetNavigationState: () -> Unit,
    onCloseScreen: () -> Unit,
    navController: NavHostController
) {
    // Editing a profile sends it as Uri-encoded JSON in the ProfileEdit route, and managing
    // profiles opens WhoIsWatching with pop_to_home=true. Selecting a profile only resets the
    // navigation state and leaves this screen open.
    ProfileScreen(
        isEditMode = lockPortrait,
        onBack = onCloseScreen,
        onProfileSelected = { resetNavigationState() },
        onProfileEdited = { profile -> navController.navigate("ProfileEdit?profile=${Uri.encode(Gson().toJson(profile))}") },
        onAddProfile = { navController.navigate("ProfileAdd") },
        onManageProfiles = { navController.navigate("WhoIsWatching?pop_to_home=true") },
        onDone = onCloseScreen
    )
}

@Composable
fun WhoIsWatchingRoute(
    lockPortrait: Boolean,
    onCloseScreen: () -> Unit,
    popToHome: Boolean,
    resetNavigationState: () -> Unit,
    navController: NavHostController
) {
    // When a profile is selected, the navigation state is reset first, and then popToHome picks
    // the exit: true goes to the home category, false only closes this screen. A profile handed to
    // onAddClicked travels to ProfileAdd as Uri-encoded JSON.
    WhoIsWatchingScreen(
        fullHeight = lockPortrait,
        onEditClicked = { navController.navigate("Profile") },
        onProfileSelected = {
            resetNavigationState()
            if (popToHome) navController.openHomeCategory() else onCloseScreen()
        },
        onAddClicked = { profile -> navController.navigate("ProfileAdd?profile=${Uri.encode(Gson().toJson(profile))}") },
        onBackKeyPressed = onCloseScreen
    )
}

@Composable
fun EditProfileRoute(
    profile: String?,
    lockPortrait: Boolean,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    collapseBottomSheet: () -> Unit,
    onCloseScreen: () -> Unit
) {
    // profile is the JSON string the ProfileEdit route carries, parsed back into a Profile.
    // Deletion, back and close all return through onCloseScreen.
    ProfileEditScreen(
        fromTopLayer = lockPortrait,
        screenTitle = stringResource(R.string.account_mobile_edit_profile),
        profile = Gson().fromJson(profile, Profile::class.java),
        onShowBottomSheet = showBottomSheet,
        onDismissBottomSheet = collapseBottomSheet,
        onBack = onCloseScreen,
        onClose = onCloseScreen,
        onDeleteFinished = onCloseScreen
    )
}

@Composable
fun AddProfileRoute(
    profile: String?,
    lockPortrait: Boolean,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    collapseBottomSheet: () -> Unit,
    onCloseScreen: () -> Unit
) {
    // This is the same screen as EditProfileRoute, but in add mode; without a profile argument it
    // starts from Profile.EMPTY.
    ProfileEditScreen(
        fromTopLayer = lockPortrait,
        screenTitle = stringResource(R.string.account_mobile_add_profile),
        profile = profile?.let { Gson().fromJson(it, Profile::class.java) } ?: Profile.EMPTY,
        isAddMode = true,
        onShowBottomSheet = showBottomSheet,
        onDismissBottomSheet = collapseBottomSheet,
        onBack = onCloseScreen,
        onClose = onCloseScreen
    )
}

@Composable
fun SubscriptionsRoute(
    lockPortrait: Boolean,
    onCloseScreen: () -> Unit,
    openInBrowser: (String) -> Unit,
    navController: NavHostController
) {
    val context = LocalContext.current
    // A finished subscription closes the screen, and resource-id links are resolved to strings
    // first. The tablet layout is chosen from the smallest screen width.
    SubscriptionsScreen(
        isTablet = isTablet(),
        onBack = onCloseScreen,
        navToSignUnScreen = { navController.navigate("SignUp") },
        navToEmailAddScreen = { navController.navigate("EmailAdd") },
        onSubscribed = { onCloseScreen() },
        onExternalLinkClicked = { res -> openInBrowser(context.getString(res)) }
    )
}

@Composable
fun RecommendationsRoute(
    programSlug: String,
    autoplayRecommendation: Boolean,
    lockPortrait: Boolean,
    onCloseScreen: () -> Unit,
    onExitScreen: () -> Unit,
    exoPlayerViewModel: ExoPlayerViewModel,
    navController: NavHostController
) {
    // Read once, then cleared (the Player opens this screen while it is set).
    val json = remember { exoPlayerViewModel.recommendationsJson.value.also { exoPlayerViewModel.resetRecommendations() } }
    // Parses the JSON read above; when the result is null the route shows nothing and closes.
    val recommendations = Gson().fromJson(json, Recommendations::class.java)
    if (recommendations == null) {
        // The close runs inside LaunchedEffect, so it happens after this composition instead of
        // navigating while composing. The return skips the screen.
        LaunchedEffect(Unit) { onCloseScreen() }
        return
    }
    // Back and errors pop this entry before navigating to the program, so the program replaces the
    // recommendations instead of stacking above them. Back uses the route's slug, and an error
    // uses the slug it reports. onClose runs onExitScreen before onCloseScreen.
    RecommendationScreen(
        isLandscape = isLandscape(),
        recommendations = recommendations,
        onBack = { navController.popBackStack(); navController.navigate("Program?program_slug=$programSlug") },
        onPlay = { video -> navController.openPlayer(video) },
        onClose = { onExitScreen(); onCloseScreen() },
        onDismiss = { navController.navigate("SignIn") },
        onConfirm = { navController.navigate("SignUp") },
        onRetry = { navController.navigate("Subscriptions") },
        onError = { slug -> navController.popBackStack(); navController.navigate("Program?program_slug=$slug") }
    )
}

@Composable
fun TvGuideRoute(
    lockPortrait: Boolean,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    collapseBottomSheet: () -> Unit,
    onCloseScreen: () -> Unit,
    navController: NavHostController
) {
    // Media plays through openPlayer and channels open by id. Back is the only action that uses
    // onCloseScreen.
    TvGuideScreen(
        isMobile = lockPortrait,
        onShowBottomSheet = showBottomSheet,
        onHideBottomSheet = collapseBottomSheet,
        onPlayMedia = { video -> navController.openPlayer(video) },
        navToChannel = { id -> navController.navigate("Channels?channel_id=$id") },
        onBackClicked = onCloseScreen,
        onSignUpClicked = { navController.navigate("SignUp") },
        navToSubscription = { navController.navigate("Subscriptions") }
    )
}

@Composable
fun OtpVerificationRoute(
    lockPortrait: Boolean,
    openTerms: (String) -> Unit,
    openAccount: () -> Unit,
    closeActivity: () -> Unit,
    onCloseScreen: () -> Unit,
    navController: NavHostController
) {
    // These are the arguments openOtp wrote; a missing Bundle gives empty ids and false.
    val args = routeArguments()
    // is_registered was written as 1 or 0, so any nonzero Int counts as registered; for example,
    // is_registered=1 gives true. Password creation receives the account id and verification
    // through the PasswordCreate route, which PasswordCreateRoute reads back.
    OtpVerificationScreen(
        enabled = lockPortrait,
        accountId = args?.getString("account_id") ?: "",
        loginType = args?.getString("login_type") ?: "",
        isRegistered = (args?.getInt("is_registered") ?: 0) != 0,
        onOpenSupportUrl = openTerms,
        onNavigateToPasswordCreate = { id, verification -> navController.navigate("PasswordCreate?account_id=$id&verification=$verification") },
        onNavigateToAccount = openAccount,
        onNavigateToWhoIsWatching = { navController.navigate("WhoIsWatching?pop_to_home=true") },
        onNavigateBack = onCloseScreen
    )
}

@Composable
fun FacebookSignInRoute(
    lockPortrait: Boolean,
    openAccount: () -> Unit,
    closeActivity: () -> Unit,
    onCloseScreen: () -> Unit
) {
    FacebookSignInScreen(isCompact = lockPortrait, onBackClicked = onCloseScreen, onSignInSuccessful = openAccount)
}

@Composable
fun WelcomeBackVerifyPasswordRoute(
    lockPortrait: Boolean,
    openPasswordReset: (String) -> Unit,
    closeActivity: () -> Unit,
    onCloseScreen: () -> Unit,
    navController: NavHostController
) {
    // The email is the one SignIn or SignUp put into the WelcomeBackPassword route, and it is
    // empty when absent. A successful sign-in closes the activity; the other path continues to
    // WhoIsWatching with pop_to_home=true.
    WelcomeBackPasswordScreen(
        fullScreen = lockPortrait,
        email = routeArguments()?.getString("email") ?: "",
        onBackClicked = onCloseScreen,
        onForgotPasswordClicked = openPasswordReset,
        onSignInSuccessful = closeActivity,
        navToWhoIsWatching = { navController.navigate("WhoIsWatching?pop_to_home=true") }
    )
}

@Composable
fun PasswordCreateRoute(
    lockPortrait: Boolean,
    openTerms: (String) -> Unit,
    openAccount: () -> Unit,
    closeActivity: () -> Unit,
    onCloseScreen: () -> Unit
) {
    val args = routeArguments()
    // account_id and verification are the values OtpVerificationRoute put in the PasswordCreate
    // route; either one becomes an empty string when missing. A region block closes the activity.
    PasswordCreateScreen(
        isFullScreen = lockPortrait,
        accountId = args?.getString("account_id") ?: "",
        verification = args?.getString("verification") ?: "",
        onBackClicked = onCloseScreen,
        onExternalLinkClicked = openTerms,
        onSignUpSuccessful = openAccount,
        regionBlocked = closeActivity
    )
}

@Composable
fun EmailAddRoute(
    lockPortrait: Boolean,
    onCloseActivity: () -> Unit,
    openSignUp: (String) -> Unit,
    openForgotPassword: (String) -> Unit
) {
    // Adding an email and going back both close the activity.
    EmailAddScreen(fullWidth = lockPortrait, addEmailSuccessful = onCloseActivity, onBackClicked = onCloseActivity)
}

@Composable
fun HelpCenterRoute(
    lockPortrait: Boolean,
    openContactUs: () -> Unit,
    openSubscriptionSupport: (String) -> Unit,
    onCloseScreen: () -> Unit,
    navController: NavHostController
) {
    val context = LocalContext.current
    // Resource-id links are resolved to strings and go through openSubscriptionSupport, while
    // legal opens by route name.
    HelpCenterScreen(
        hideTitle = lockPortrait,
        onExternalLinkClicked = { res -> openSubscriptionSupport(context.getString(res)) },
        onContactUsClicked = openContactUs,
        onLegalClicked = { navController.navigate("Legal") }
    )
}

@Composable
fun RewardsRoute(openProgramDetails: (String) -> Unit, navController: NavHostController) {
    // Coupons opened from here carry is_redeemed=true, whereas RewardsProgramRoute opens them with
    // false. Back pops the back stack directly.
    RewardsScreen(
        onProgramClicked = openProgramDetails,
        navToCoupon = { id -> navController.navigate("RewardsCoupon?program_id=$id&is_redeemed=true") },
        onBackClicked = { navController.popBackStack() },
        onSignUpClicked = { navController.navigate("SignUp") }
    )
}

@Composable
fun RewardsProgramRoute(
    openCoupon: (String, Boolean) -> Unit,
    onCloseScreen: () -> Unit,
    openInBrowser: (String) -> Unit,
    navController: NavHostController
) {
    // program_id comes from the route and is empty when missing; openCoupon is always called with
    // false for is_redeemed.
    RewardsProgramDetailsScreen(
        programId = routeArguments()?.getString("program_id") ?: "",
        onSignUp = { navController.navigate("SignUp") },
        onSignIn = { navController.navigate("SignIn") },
        onSubscribe = { navController.navigate("Subscriptions") },
        openCoupon = { id -> openCoupon(id, false) },
        openExternalUrl = openInBrowser,
        onBack = onCloseScreen
    )
}

@Composable
fun RewardsCouponRoute(onBackPress: () -> Unit) {
    val args = routeArguments()
    // Bundle.getBoolean yields false when is_redeemed is missing, and ?: false covers a missing
    // Bundle.
    RewardsCouponScreen(
        programId = args?.getString("program_id") ?: "",
        isRedeemed = args?.getBoolean("is_redeemed") ?: false,
        onCloseClick = onBackPress
    )
}
