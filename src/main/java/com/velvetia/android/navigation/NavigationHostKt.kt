/*
 * Builds the app's single Compose navigation graph and the small Context and NavHostController
 * helpers that its screens call to move between destinations or leave the app. NavigationHost
 * watches the current back stack entry to decide whether to lock portrait, then declares a NavHost
 * that starts at "Splash". Each destination unpacks its own arguments from the back stack entry
 * and hands them to a route composable, along with lambdas that wrap the helpers at the bottom of
 * the file. Host-level callbacks for bottom sheets, full screen and categories come in as
 * parameters and are forwarded unchanged. The helpers hold no shared state: two of them reset the
 * whole back stack, openPlayer packs a Video into route arguments, and the rest launch outside
 * activities through ContextCompat.
 */
package com.velvetia.android.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.google.gson.GsonBuilder
import com.melleto.networkservice.model.NavigationItem
import com.melleto.networkservice.model.Video
import com.velvetia.android.activity.MainActivity
import com.velvetia.android.model.NavigationState
import com.velvetia.android.util.Logger
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import java.net.URLEncoder

/**
 * Owns routing only: every screen callback it receives is passed through as is, and every
 * navigation call a screen can make is built here as a lambda over navHostController or the
 * current context.
 */
@Composable
fun NavigationHost(
    modifier: Modifier,
    navHostController: NavHostController,
    navigationItems: List<NavigationItem>,
    navigationState: NavigationState,
    lockPortrait: Boolean,
    showNavigation: Boolean,
    resetNavigationState: () -> Unit,
    onCategoryMenuClicked: () -> Unit,
    onExposedCategoryItemClicked: (NavigationItem) -> Unit,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    onProgramScreenOpen: (String) -> Unit,
    collapseBottomSheet: () -> Unit,
    onFullScreenEnter: () -> Unit,
    onFullScreenExit: () -> Unit,
    onSetCategory: (String?) -> Unit,
    exoPlayerViewModel: ExoPlayerViewModel
) {
    val context = LocalContext.current
    // checkNotNull throws IllegalStateException when no owner is provided. It is read outside
    // NavHost, so it is the enclosing owner rather than the per-entry owner Navigation Compose
    // installs inside each destination, and only HomeCategory receives it.
    val viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current)
    // Observed as State, so this composable recomposes on every navigation. Before the graph has a
    // current entry it is null, which makes currentRoute null.
    val navBackStackEntry by navHostController.currentBackStackEntryAsState()
    val currentRoute: String? = navBackStackEntry?.destination?.route

    // Routes are stored as templates such as "Channels?channel_id={channel_id}", so cutting at '?'
    // gives the bare name "Channels". A null route still compares unequal and gets locked. When
    // the condition turns false, LockScreenOrientation leaves composition and its dispose step
    // restores the previous orientation, which is what lets Channels rotate.
    if (lockPortrait && currentRoute?.substringBefore('?') != "Channels")
        LockScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    // The graph opens on "Splash" whatever deep link started the activity; Navigation then handles
    // the link against the patterns declared below.
    NavHost(
        navController = navHostController,
        startDestination = "Splash",
        modifier = modifier
    ) {
        // Base for every deep link pattern below; each pattern appends a path or query to it, and
        // the bare value also matches as HomeCategory's own link.
        val uri = "http://www.videoservice.example/"

        composable("Splash") {
            SplashRoute(
                closeActivity = { context.closeActivity() },
                openHomeCategory = { navHostController.openHomeCategory() }
            )
        }

        // category_slug is nullable with no default, so the plain "HomeCategory" used by
        // openHomeCategory matches this route and yields a null category. The root, home and
        // HomeCategory links also give null, while the path and query category links fill the
        // slug.
        composable(
            route = "HomeCategory?category_slug={category_slug}",
            arguments = listOf(navArgument("category_slug") { type = NavType.StringType; nullable = true }),
            deepLinks = listOf(
                navDeepLink { uriPattern = uri },
                navDeepLink { uriPattern = "${uri}home" },
                // MainActivity's own links (notifications): HomeCategory?block_type=&video_json=&blocked_program_slug=
                navDeepLink { uriPattern = "${uri}HomeCategory" },
                navDeepLink { uriPattern = "${uri}category/{category_slug}" },
                navDeepLink { uriPattern = "${uri}category?category_slug={category_slug}" }
            )
        ) { backStackEntry ->
            val category = backStackEntry.arguments?.getString("category_slug")

            // The only destination that receives the owner captured above. Its login and player
            // actions push onto the stack, while openMain restarts MainActivity.
            CategoryRoute(
                navController = navHostController,
                category = category,
                navigationItems = navigationItems,
                navigationState = navigationState,
                viewModelStoreOwner = viewModelStoreOwner,
                showNavigation = showNavigation,
                resetNavigationState = resetNavigationState,
                onCategoryMenuClicked = onCategoryMenuClicked,
                onExposedCategoryItemClicked = onExposedCategoryItemClicked,
                showBottomSheet = showBottomSheet,
                collapseBottomSheet = collapseBottomSheet,
                openPlayer = { video -> navHostController.openPlayer(video) },
                lockPortrait = lockPortrait,
                onSetCategory = onSetCategory,
                closeActivity = { context.closeActivity() },
                openMain = { context.openMainActivity() },
                openLogin = { navHostController.navigate("SignIn") },
                exoPlayerViewModel = exoPlayerViewModel
            )
        }

        // drawer_content is optional, so the account link and plain "Account" navigations both
        // land here with null. openRegionBlock, unlike the other actions here, clears the back
        // stack first.
        composable(
            route = "Account?drawer_content={drawer_content}",
            arguments = listOf(navArgument("drawer_content") { type = NavType.StringType; nullable = true }),
            deepLinks = listOf(navDeepLink { uriPattern = "${uri}account" })
        ) { backStackEntry ->
            AccountRoute(
                navController = navHostController,
                drawerContent = backStackEntry.arguments?.getString("drawer_content"),
                lockPortrait = lockPortrait,
                openDialler = { number -> context.dialNumber(number) },
                openInBrowser = { url -> context.openUrl(url) },
                closeActivity = { context.closeActivity() },
                showBottomSheet = showBottomSheet,
                collapseBottomSheet = collapseBottomSheet,
                openLoginAdd = { navHostController.navigate("EmailAdd") },
                openPrivacy = { navHostController.navigate("Legal") },
                openDeleteAccount = { navHostController.navigate("DeleteAccount") },
                openLogin = { navHostController.navigate("SignIn") },
                openRegionBlock = { navHostController.openRegionBlock() },
                resetUiState = resetNavigationState
            )
        }

        // pop_screen is a BoolType with default false, so callers that pass only an email, such as
        // "SignUp?email=x", still match.
        composable(
            route = "SignUp?email={email}&pop_screen={pop_screen}",
            arguments = listOf(
                navArgument("email") { type = NavType.StringType; nullable = true },
                navArgument("pop_screen") { type = NavType.BoolType; defaultValue = false }
            )
        ) { backStackEntry ->
            val email = backStackEntry.arguments?.getString("email")
            // getBoolean already returns the declared default when the query omits pop_screen; the
            // elvis only covers a missing arguments bundle.
            val pop = backStackEntry.arguments?.getBoolean("pop_screen") ?: false
            SignUpRoute(
                navController = navHostController,
                email = email,
                popScreen = pop,
                lockPortrait = lockPortrait,
                onPopBackStack = { navHostController.popBackStack() },
                openSignIn = { navHostController.navigate("SignIn?email=$email") },
                openHome = { navHostController.openHomeCategory() }
            )
        }

        // Other destinations close back to this entry by its full route template, so the template
        // string here and in ForgotPasswordEmailSent must stay identical.
        composable(
            route = "SignIn?email={email}&pop_to_home={pop_to_home}",
            arguments = listOf(navArgument("email") { type = NavType.StringType; nullable = true })
        ) { backStackEntry ->
            val email = backStackEntry.arguments?.getString("email")

            SignInRoute(
                navController = navHostController,
                email = email,
                lockPortrait = lockPortrait,
                openSignUp = { navHostController.navigate("SignUp?email=$it") },
                openPasswordReset = { navHostController.navigate("ForgotPassword?email=$it") },
                onCloseScreen = { navHostController.popBackStack() },
                openHome = { navHostController.openHomeCategory() }
            )
        }

        // The email is carried forward to the confirmation screen so it can be shown prefilled
        // there.
        composable(
            route = "ForgotPassword?email={email}",
            arguments = listOf(navArgument("email") { type = NavType.StringType; nullable = true })
        ) { backStackEntry ->
            val email = backStackEntry.arguments?.getString("email")

            ForgotPasswordRoute(
                email = email,
                lockPortrait = lockPortrait,
                openEmailSent = { navHostController.navigate("ForgotPasswordEmailSent?email=$it") },
                onCloseScreen = { navHostController.popBackStack() },
                openInBrowser = { url -> context.openUrl(url) }
            )
        }

        // Shows the sign-in screen again, with passwordResetSuccess set, instead of a separate
        // confirmation screen.
        composable(
            route = "ForgotPasswordEmailSent?email={email}",
            arguments = listOf(navArgument("email") { type = NavType.StringType; nullable = true })
        ) { backStackEntry ->
            val email = backStackEntry.arguments?.getString("email")
            // popBackStack with a route matches the destination's route template. With inclusive
            // false the SignIn entry stays on top, and everything pushed after it, such as
            // ForgotPassword and this screen, is removed. If no SignIn entry is on the stack,
            // nothing is popped.
            SignInRoute(
                navController = navHostController,
                email = email,
                lockPortrait = lockPortrait,
                openSignUp = { navHostController.navigate("SignUp?email=$it") },
                openPasswordReset = { navHostController.navigate("ForgotPassword?email=$it") },
                onCloseScreen = {
                    navHostController.popBackStack("SignIn?email={email}&pop_to_home={pop_to_home}", false)
                },
                openHome = { navHostController.openHomeCategory() },
                passwordResetSuccess = true
            )
        }

        // Favorites has no arguments; programs open by slug in the Program destination's query
        // form, not through its path-style deep link.
        composable("Favorites") {
            FavoritesRoute(
                openProgram = { slug -> navHostController.navigate("Program?program_slug=$slug") },
                openSignIn = { navHostController.navigate("SignIn") },
                resetNavigationState = resetNavigationState,
                openInBrowser = { url -> context.openUrl(url) }
            )
        }

        // channel_id is optional, so "Channels" from the home screen gives null. The channels link
        // supplies it as a query parameter. This is the one destination the portrait lock above
        // skips.
        composable(
            route = "Channels?channel_id={channel_id}",
            arguments = listOf(navArgument("channel_id") { type = NavType.StringType; nullable = true }),
            deepLinks = listOf(
                navDeepLink {
                    uriPattern = "${uri}channels?channel_id={channel_id}"
                }
            )
        ) { backStackEntry ->
            val channelId = backStackEntry.arguments?.getString("channel_id")

            // Closing clears the stack to home instead of popping, so Back from here never returns
            // to screens opened before Channels.
            ChannelsRoute(
                channelId = channelId,
                lockPortrait = lockPortrait,
                openSearch = { navHostController.navigate("Search") },
                enterFullScreen = onFullScreenEnter,
                exitFullScreen = onFullScreenExit,
                showBottomSheet = showBottomSheet,
                collapseBottomSheet = collapseBottomSheet,
                onCloseScreen = { navHostController.openHomeCategory() },
                exoPlayerViewModel = exoPlayerViewModel
            )
        }

        // All three arguments are non-nullable strings with no default, so a navigation must
        // supply each of them. openPlayer always does, sending an empty ad_tag_url when there is
        // none. The whole entry is handed to VideoPlayerScreen, which reads the arguments itself.
        composable(
            route = "Player?video_json={video_json}&ad_tag_url={ad_tag_url}&video_sources={video_sources}",
            arguments = listOf(
                navArgument(name = "video_json") { type = NavType.StringType },
                navArgument("ad_tag_url") { type = NavType.StringType },
                navArgument("video_sources") { type = NavType.StringType },
            ),
            deepLinks = listOf(
                navDeepLink {
                    // The link carries the route's three required arguments (Navigation checks this).
                    uriPattern = "${uri}player?video_json={video_json}&ad_tag_url={ad_tag_url}&video_sources={video_sources}"
                }
            )
        ) { backStackEntry ->
            VideoPlayerScreen(
                navController = navHostController,
                entry = backStackEntry,
                lockPortrait = lockPortrait,
                onCloseActivity = { navHostController.openHomeCategory() },
                openMain = { context.openMainActivity() },
                onEnterFullScreenVideo = onFullScreenEnter,
                onExitFullScreenVideo = onFullScreenExit,
                openInBrowser = { url -> context.openUrl(url) },
                exoPlayerViewModel = exoPlayerViewModel
            )
        }

        composable("New") {
            NewRoute()
        }

        // Search opens programs by slug or starts playback. Its close action pops the stack, and
        // its closeActivity finishes the activity.
        composable("Search", deepLinks = listOf(navDeepLink { uriPattern = "${uri}search" })) {
            SearchRoute(
                lockPortrait = lockPortrait,
                openPlayer = { video -> navHostController.openPlayer(video) },
                openProgram = { slug -> navHostController.navigate("Program?program_slug=$slug") },
                onCloseScreen = { navHostController.popBackStack() },
                closeActivity = { context.closeActivity() }
            )
        }

        // Both outside actions take the app's own package name, so the settings and store pages
        // shown are for this app.
        composable("Settings", deepLinks = listOf(navDeepLink { uriPattern = "${uri}settings" })) {
            SettingsRoute(
                navController = navHostController,
                lockPortrait = lockPortrait,
                openNotificationSettings = { context.openNotificationSettings(context.packageName) },
                openPlayStore = { context.openPlayStore(context.packageName) },
                openLanguage = { navHostController.navigate("Language") },
                openLegal = { navHostController.navigate("Legal") },
                onCloseScreen = { navHostController.popBackStack() }
            )
        }

        composable("Legal") {
            LegalRoute(
                lockPortrait = lockPortrait,
                openInBrowser = { url -> context.openUrl(url) }
            )
        }

        // Its closeActivity does not finish anything; it resets the stack to home, presumably
        // after the account is gone, while onCloseScreen only pops.
        composable("DeleteAccount") {
            DeleteAccountRoute(
                lockPortrait = lockPortrait,
                openInBrowser = { url -> context.openUrl(url) },
                closeActivity = { navHostController.openHomeCategory() },
                resetNavigationState = resetNavigationState,
                onCloseScreen = { navHostController.popBackStack() },
            )
        }

        // openMain starts MainActivity and then finishes the current activity, so a language
        // change continues in a fresh activity instance.
        composable("Language") {
            LanguageRoute(
                lockPortrait = lockPortrait,
                openMain = { context.openMainActivity() }
            )
        }

        // program_slug defaults to "", so a Program entry never has a null slug. The program link
        // fills it from the path, for example program/abc gives "abc".
        composable(
            route = "Program?program_slug={program_slug}",
            arguments = listOf(navArgument("program_slug") { type = NavType.StringType; defaultValue = "" }),
            deepLinks = listOf(
                navDeepLink {
                    uriPattern = "${uri}program/{program_slug}"
                }
            )
        ) { backStackEntry ->
            val programSlug = backStackEntry.arguments?.getString("program_slug") ?: ""

            ProgramDetailRoute(
                navController = navHostController,
                programSlug = programSlug,
                lockPortrait = lockPortrait,
                onProgramScreenOpen = onProgramScreenOpen,
                openPlayer = { video -> navHostController.openPlayer(video) },
                onCloseScreen = { navHostController.popBackStack() },
                onCloseActivity = { navHostController.openHomeCategory() },
                openInBrowser = { url -> context.openUrl(url) },
                exoPlayerViewModel = exoPlayerViewModel
            )
        }

        // Reached through openRegionBlock, which empties the back stack, so closing finishes the
        // activity instead of popping.
        composable("RegionBlock") {
            RegionBlockRoute(
                lockPortrait = lockPortrait,
                onCloseScreen = { context.closeActivity() },
                openInBrowser = { url -> context.openUrl(url) }
            )
        }

        composable("ContactUs") {
            ContactUsRoute(
                lockPortrait = lockPortrait,
                onCloseScreen = { navHostController.popBackStack() },
                openDialler = { number -> context.dialNumber(number) },
                openInBrowser = { url -> context.openUrl(url) },
            )
        }

        composable("Profile") {
            ProfileListRoute(
                navController = navHostController,
                lockPortrait = lockPortrait,
                openSignIn = { navHostController.navigate("SignIn") },
                resetNavigationState = resetNavigationState,
                onCloseScreen = { navHostController.popBackStack() },
            )
        }

        // pop_to_home defaults to false, so plain "WhoIsWatching" navigations match; the value
        // decides only what WhoIsWatchingRoute does, not how this graph navigates.
        composable(
            route = "WhoIsWatching?pop_to_home={pop_to_home}",
            arguments = listOf(navArgument("pop_to_home") { type = NavType.BoolType; defaultValue = false }),
        ) { backStackEntry ->
            val popToHome = backStackEntry.arguments?.getBoolean("pop_to_home") ?: false
            WhoIsWatchingRoute(
                navController = navHostController,
                lockPortrait = lockPortrait,
                onCloseScreen = { navHostController.popBackStack() },
                popToHome = popToHome,
                resetNavigationState = resetNavigationState,
            )
        }

        // profile is an optional raw string handed to the screen without parsing; edit and add use
        // the same argument shape.
        composable(
            route = "ProfileEdit?profile={profile}",
            arguments = listOf(navArgument("profile") { type = NavType.StringType; nullable = true }),
        ) { backStackEntry ->
            val profile = backStackEntry.arguments?.getString("profile")
            EditProfileRoute(
                profile = profile,
                lockPortrait = lockPortrait,
                showBottomSheet = showBottomSheet,
                collapseBottomSheet = collapseBottomSheet,
                onCloseScreen = { navHostController.popBackStack() }
            )
        }

        // Same argument contract as ProfileEdit, so a caller can build either route from one
        // profile value.
        composable(
            route = "ProfileAdd?profile={profile}",
            arguments = listOf(navArgument("profile") { type = NavType.StringType; nullable = true }),
        ) { backStackEntry ->
            val profile = backStackEntry.arguments?.getString("profile")

            AddProfileRoute(
                profile = profile,
                lockPortrait = lockPortrait,
                showBottomSheet = showBottomSheet,
                collapseBottomSheet = collapseBottomSheet,
                onCloseScreen = { navHostController.popBackStack() }
            )
        }

        composable("Subscriptions") {
            SubscriptionsRoute(
                navController = navHostController,
                lockPortrait = lockPortrait,
                onCloseScreen = { navHostController.popBackStack() },
                openInBrowser = { url -> context.openUrl(url) }
            )
        }

        // autoplay_recommendation defaults to true and program_slug to "", so "Recommendation"
        // with no query starts autoplay with an empty slug.
        composable(
            route = "Recommendation?autoplay_recommendation={autoplay_recommendation}&program_slug={program_slug}",
            arguments = listOf(
                navArgument("autoplay_recommendation") { type = NavType.BoolType; defaultValue = true },
                navArgument("program_slug") { type = NavType.StringType; defaultValue = "" }
            )
        ) { backStackEntry ->
            val programSlug = backStackEntry.arguments?.getString("program_slug") ?: ""
            // The fallback true matches the declared default, so a missing bundle behaves like an
            // omitted parameter.
            val autoplay = backStackEntry.arguments?.getBoolean("autoplay_recommendation") ?: true
            // onExitScreen is wired to the host's full-screen exit, so leaving recommendations
            // also restores the host from full-screen mode.
            RecommendationsRoute(
                navController = navHostController,
                exoPlayerViewModel = exoPlayerViewModel,
                programSlug = programSlug,
                autoplayRecommendation = autoplay,
                lockPortrait = lockPortrait,
                onCloseScreen = { navHostController.popBackStack() },
                onExitScreen = onFullScreenExit
            )
        }

        // No arguments; the bottom sheet callbacks are passed so the guide can open sheets in the
        // host's sheet slot.
        composable("TvGuide", deepLinks = listOf(navDeepLink { uriPattern = "${uri}tv-guide" })) {
            TvGuideRoute(
                navController = navHostController,
                lockPortrait = lockPortrait,
                showBottomSheet = showBottomSheet,
                collapseBottomSheet = collapseBottomSheet,
                onCloseScreen = { navHostController.popBackStack() }
            )
        }

        // All three arguments are required and is_registered must parse as an Int, so a deep link
        // lacking any of them, or with a non-numeric is_registered, does not match. The values are
        // not unpacked here; the route receives only the controller.
        composable(
            route = "OtpVerification?account_id={account_id}&login_type={login_type}&is_registered={is_registered}",
            arguments = listOf(
                navArgument("account_id") { type = NavType.StringType },
                navArgument("login_type") { type = NavType.StringType },
                navArgument("is_registered") { type = NavType.IntType },
            ),
            deepLinks = listOf(
                navDeepLink { uriPattern = "${uri}otp-verification?account_id={account_id}&login_type={login_type}&is_registered={is_registered}" }
            )
        ) {
            OtpVerificationRoute(
                navController = navHostController,
                lockPortrait = lockPortrait,
                openTerms = { url -> context.openUrl(url) },
                openAccount = { navHostController.navigate("Account") },
                closeActivity = { navHostController.openHomeCategory() },
                onCloseScreen = { navHostController.popBackStack() }
            )
        }

        // Both closing actions pop one entry; neither finishes the activity.
        composable("FacebookSignIn", deepLinks = listOf(navDeepLink { uriPattern = "${uri}facebook-sign-in" })) {
            FacebookSignInRoute(
                lockPortrait = lockPortrait,
                openAccount = { navHostController.navigate("Account") },
                closeActivity = { navHostController.popBackStack() },
                onCloseScreen = { navHostController.popBackStack() }
            )
        }

        // The welcome-back link carries no email, so the nullable argument is null when the screen
        // is opened from it.
        composable(
            route = "WelcomeBackPassword?email={email}",
            arguments = listOf(navArgument("email") { type = NavType.StringType; nullable = true }),
            deepLinks = listOf(
                navDeepLink { uriPattern = "${uri}welcome-back" }
            )
        ) {
            WelcomeBackVerifyPasswordRoute(
                navController = navHostController,
                lockPortrait = lockPortrait,
                openPasswordReset = { navHostController.navigate("ForgotPassword?email=$it") },
                closeActivity = { navHostController.popBackStack() },
                onCloseScreen = { navHostController.popBackStack() }
            )
        }

        // account_id and verification are both required, and the password-create link must carry
        // both as query parameters to match.
        composable(
            route = "PasswordCreate?account_id={account_id}&verification={verification}",
            arguments = listOf(
                navArgument("account_id") { type = NavType.StringType },
                navArgument("verification") { type = NavType.StringType },
            ),
            deepLinks = listOf(navDeepLink { uriPattern = "${uri}password-create?account_id={account_id}&verification={verification}" })
        ) {
            PasswordCreateRoute(
                lockPortrait = lockPortrait,
                openTerms = { url -> context.openUrl(url) },
                openAccount = { navHostController.navigate("Account") },
                closeActivity = { navHostController.openHomeCategory() },
                onCloseScreen = { navHostController.popBackStack() }
            )
        }

        // Sign-up and password-reset actions forward the typed email in the target route's query.
        composable("EmailAdd") {
            EmailAddRoute(
                lockPortrait = lockPortrait,
                onCloseActivity = { navHostController.popBackStack() },
                openSignUp = { navHostController.navigate("SignUp?email=$it") },
                openForgotPassword = { navHostController.navigate("ForgotPassword?email=$it") },
            )
        }

        // Contact Us is pushed onto the stack from here, while subscription support leaves the app
        // through openUrl.
        composable("HelpCenter", deepLinks = listOf(navDeepLink { uriPattern = "${uri}help-center" })) {
            HelpCenterRoute(
                navController = navHostController,
                lockPortrait = lockPortrait,
                openContactUs = { navHostController.navigate("ContactUs") },
                openSubscriptionSupport = { url -> context.openUrl(url) },
                onCloseScreen = { navHostController.popBackStack() }
            )
        }

        // Program details are opened by id in the query form of RewardsProgramDetails.
        composable("Rewards", deepLinks = listOf(
            navDeepLink {
                uriPattern = "${uri}rewards"
            }
        )) {
            RewardsRoute(
                navController = navHostController,
                openProgramDetails = { id -> navHostController.navigate("RewardsProgramDetails?program_id=$id") }
            )
        }

        // program_id is required and has no default. The path link, for example rewards/42, fills
        // it as "42".
        composable(
            route = "RewardsProgramDetails?program_id={program_id}",
            arguments = listOf(navArgument("program_id") { type = NavType.StringType }),
            deepLinks = listOf(
                navDeepLink {
                    uriPattern = "${uri}rewards/{program_id}"
                }
            )
        ) {
            RewardsProgramRoute(
                navController = navHostController,
                openCoupon = { id, isRedeemed ->
                    navHostController.navigate("RewardsCoupon?program_id=$id&is_redeemed=$isRedeemed")
                },
                onCloseScreen = { navHostController.popBackStack() },
                openInBrowser = { url -> context.openUrl(url) }
            )
        }

        // is_redeemed defaults to false. The coupon link has only program_id in its path, so
        // opening it by link always gives false.
        composable(
            route = "RewardsCoupon?program_id={program_id}&is_redeemed={is_redeemed}",
            arguments = listOf(
                navArgument("program_id") { type = NavType.StringType },
                navArgument("is_redeemed") { type = NavType.BoolType; defaultValue = false }
            ),
            deepLinks = listOf(
                navDeepLink {
                    uriPattern = "${uri}rewards/{program_id}/coupon"
                }
            )
        ) {
            RewardsCouponRoute(
                onBackPress = { navHostController.popBackStack() }
            )
        }
    }
}

/**
 * Locks the hosting activity to the given orientation while this composable stays in composition.
 * Keyed on Unit, the effect runs once on entry, so a changed orientation argument takes effect
 * only after the composable leaves and re-enters.
 */
@Composable
fun LockScreenOrientation(orientation: Int) {
    val context = LocalContext.current
    DisposableEffect(Unit) {
        // With no Activity behind the context, nothing is changed and the dispose step is empty.
        val activity = context.findActivity() ?: return@DisposableEffect onDispose {}
        // The previous request is saved before overwriting, so nested or consecutive locks each
        // restore what they replaced.
        val originalOrientation = activity.requestedOrientation
        activity.requestedOrientation = orientation
        onDispose {
            // Restore the orientation the activity had before it was locked
            activity.requestedOrientation = originalOrientation
        }
    }
}

/**
 * Walks the wrapper chain until an Activity appears, for example a theme wrapper around the
 * activity. The Activity check must come first, because an Activity is itself a ContextWrapper and
 * would otherwise recurse into its base context and miss itself.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * Acts only when the receiver is itself an Activity. Unlike findActivity, a wrapped context is not
 * unwrapped, so nothing happens in that case.
 */
internal fun Context.closeActivity() {
    if (this is Activity) {
        finish()
    }
}

/**
 * The inclusive popUpTo clears the existing back stack before HomeCategory is pushed, so Back from
 * home does not return to the screens it replaced.
 */
internal fun NavHostController.openHomeCategory() {
    navigate("HomeCategory") {
        popUpTo(0) { inclusive = true }
    }
}

/**
 * Same stack reset as openHomeCategory, leaving RegionBlock as the only entry, which is why its
 * close action finishes the activity.
 */
internal fun NavHostController.openRegionBlock() {
    navigate("RegionBlock") {
        popUpTo(0) { inclusive = true }
    }
}

/**
 * ACTION_DIAL only opens the dialler with the number filled in; it does not place a call. Any
 * failure to start it, not just a missing app, shows the toast instead.
 */
internal fun Context.dialNumber(phoneNumber: String) {
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$phoneNumber")
    try {
        ContextCompat.startActivity(this, intent, null)
    } catch (e: Exception) {
        Toast.makeText(this, "No dialer app available", Toast.LENGTH_SHORT).show()
    }
}

internal fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * Opens the URL with whatever app handles ACTION_VIEW for it. No exception is caught here, so a
 * failed launch reaches the lambda that called it.
 */
internal fun Context.openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    ContextCompat.startActivity(this, intent, null)
}

/**
 * Opens this app's page in the system notification settings, with the package passed in the extra
 * the action reads. NEW_TASK lets it start from a non-activity context.
 */
internal fun Context.openNotificationSettings(appPackage: String) {
    try {
        ContextCompat.startActivity(
            this,
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Settings.EXTRA_APP_PACKAGE, appPackage),
            null
        )
    } catch (e: ActivityNotFoundException) {
        // When no settings activity handles the action, the store listing page for the package is
        // opened through ACTION_VIEW instead.
        ContextCompat.startActivity(
            this,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")),
            null
        )
    }
}

/**
 * The market scheme is handled by an installed store app. When no app handles it,
 * ActivityNotFoundException switches to the store's web page for the same package.
 */
internal fun Context.openPlayStore(appPackage: String) {
    try {
        ContextCompat.startActivity(
            this,
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage")),
            null
        )
    } catch (e: ActivityNotFoundException) {
        ContextCompat.startActivity(
            this,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")),
            null
        )
    }
}

/**
 * Same launch as openUrl but public, so code outside this module can use it.
 */
fun Context.openUri(uri: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(uri)
    ContextCompat.startActivity(this, intent, null)
}

/**
 * The whole Video is passed as URI-encoded JSON inside the route. The ad tag URL and the sources
 * JSON are URL-encoded too, so their own '&', '=', '?', '#' or '%' cannot split the route's query.
 * When there is no ad tag, an empty string is sent, because ad_tag_url is not nullable.
 */
internal fun NavHostController.openPlayer(video: Video) {
    // Gson is created on each call with default settings, so null fields of the Video are left out
    // of the JSON.
    val gson = GsonBuilder().create()
    try {
        // Uri.encode escapes everything except unreserved characters, so the JSON cannot break the
        // route: {"a":1} becomes %7B%22a%22%3A1%7D.
        val videoJson = Uri.encode(gson.toJson(video))
        // The sources are serialised on their own, in addition to their copy inside video_json,
        // and are URL-encoded only when the route is assembled below.
        val videoSources = gson.toJson(video.sources)
        // Empty when either the ad tag or its URL is null, because the route requires ad_tag_url.
        val adTagUrl = video.adTag?.adTagUrl ?: ""
        // URLEncoder applies form encoding, so for example k=v&x becomes k%3Dv%26x and cannot be
        // read as extra query parameters.
        navigate(
            "Player?video_json=$videoJson&ad_tag_url=" + URLEncoder.encode(adTagUrl, "UTF-8") +
                "&video_sources=" + URLEncoder.encode(videoSources, "UTF-8")
        )
    } catch (e: Exception) {
        // Pushes home without clearing the stack, unlike openHomeCategory, so Back returns to the
        // screen that tried to play.
        navigate("HomeCategory")
        val message = "[NavigationHost] Video conversion to JSON failed $e"
        // The Throwable is created here from the message, so its stack trace points at this catch
        // block and the original exception survives only as text.
        Logger.error(
            "NavigationHost",
            message,
            throwable = Throwable(message),
            report = Logger.buildReport(message = message)
        )
    }
}

/**
 * Starts MainActivity with no extra flags, then finishes the current context only if it is an
 * Activity. Starting comes first, so the new activity is already requested before this one closes.
 */
internal fun Context.openMainActivity() {
    ContextCompat.startActivity(this, Intent(this, MainActivity::class.java), null)
    closeActivity()
}
