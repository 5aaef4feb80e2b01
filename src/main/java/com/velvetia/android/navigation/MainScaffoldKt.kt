/*
 * Builds the app's main screen: a modal bottom sheet wraps a column holding an optional banner ad
 * and a Scaffold with top bar, bottom bar and navigation host, with a fading side menu drawn over
 * it. The remembered `route` and `title` hold the current category, where "home" means none. The
 * side menu, the navigation host callbacks, the bottom bar title and the ad targeting all read or
 * write these two values. Navigation items are requested from MainViewModel per UDID, and a region
 * block flag forces navigation to "RegionBlock". Bottom sheet content is swapped in through a
 * callback before the sheet is shown.
 */
package com.velvetia.android.navigation

import android.app.Activity
import android.content.res.Configuration
import android.os.Build

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DrawerValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberDrawerState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.velvetia.android.R
import com.velvetia.android.Udid
import com.velvetia.android.component.banner_ad.AdParams
import com.velvetia.android.component.banner_ad.BannerAd
import com.velvetia.android.component.banner_ad.BannerAdView
import com.velvetia.android.model.ConsentChoice
import com.velvetia.android.model.rememberNavigationState
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import com.velvetia.android.viewmodel.MainViewModel

import kotlinx.coroutines.launch

// True when the destination's route matches one of the group's screens
@Composable
private fun isSubScreen(screenGroup: ScreenGroup, destination: NavDestination): Boolean {
    // Linear scan that returns on the first screen whose name equals the route; an empty group
    // yields false.
    for (screen in screenGroup.screens) {
        if (destination.route == screen.name) {
            return true
        }
    }
    return false
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MainScaffold(
    isMobile: Boolean,
    onClickToLaunchExtendedController: (Boolean) -> Unit,
    exoPlayerViewModel: ExoPlayerViewModel,
    model: MainViewModel = hiltViewModel(),
) {
    // For Context
    val context = LocalContext.current
    // For UDID
    val udid = Udid.current
    // Starts from false, so the region block effect below does nothing until the flow actually
    // emits true.
    val isRegionBlocked = model.unauthorizedState.collectAsState(false).value
    // observeAsState yields null until the LiveData has a value, so the bottom bar must accept a
    // null playback state.
    val playbackState = exoPlayerViewModel.chromecastController.playbackState.observeAsState().value
    // For Profile
    val profile = ProfileManager.profileFlow.collectAsState().value
    // Keyed on the UDID, so navigation items are requested on first composition and again whenever
    // the device id changes.
    LaunchedEffect(udid) {
        model.requestNavigation(context)
    }
    // For Navigation Item
    val navigationItems = model.navigationItems.collectAsState().value
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // The drawer state is handed to the scaffold state so both refer to the same drawer.
    val scaffoldState = rememberScaffoldState(drawerState)
    // For Navigation
    val navController = rememberNavController()
    // Reading the back stack entry as state makes this composable recompose on every navigation;
    // the route stays null until the graph has a destination.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination
    val currentRoute = currentDestination?.route

    // Set when a program screen opens and read only when building ad targeting.
    var programId by remember { mutableStateOf<String?>(null) }
    // Holds the category slug; "home" stands for no category selected.
    var route by remember { mutableStateOf("home") }
    // Keyed on the UDID, so a UDID change restores the default title, while `route` is not keyed
    // and keeps its slug.
    var title by remember(udid) { mutableStateOf(context.getString(R.string.common_mobile_categories)) }
    val navigationState = rememberNavigationState(
        slug = route,
        title = title,
    )

    // Returns both route and title to their defaults together, so the title never describes a
    // category that is no longer selected.
    fun resetCategory() {
        route = "home"
        title = context.getString(R.string.common_mobile_categories)
    }

    // A null category also counts as a sub page, since only the exact "home" is excluded. The
    // destination's route carries its argument template, so its part before '?' is compared.
    fun isCategorySubPage(destinationRoute: String?, category: String?): Boolean =
        destinationRoute?.substringBefore('?') == "HomeCategory" && category != "home"

    // For Side Menu
    var isMenuOpen by rememberSaveable { mutableStateOf(false) }
    // Cross-window blur exists only from API 31; the short-circuit skips the window manager lookup
    // below that. On API 31 and above the context must be an Activity, or the cast throws.
    val isBlurEnabled = Build.VERSION.SDK_INT >= 31 &&
        (context as Activity).windowManager.isCrossWindowBlurEnabled

    // For Bottom Sheet
    val coroutineScope = rememberCoroutineScope()
    val bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    // Holds the composable shown in the sheet; it is replaced just before each show so the sheet
    // renders the caller's content.
    var bottomSheetContent by remember { mutableStateOf<@Composable () -> Unit>({}) }

    // Set from the bottom bar; while true the navigation host is told to hide its navigation.
    var showPopup by remember { mutableStateOf(false) }
    val userProfile = ProfileManager.userProfileFlow.collectAsState().value
    // Defaults to the opt-in value until the flow emits. Here consent serves only as a key of the
    // ad parameter `remember`, so a change rebuilds them.
    val consent = model.iabStringFlow.collectAsState(ConsentChoice.OPT_IN.value).value

    // For Version
    val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    // Recomputed only when the current route changes; a null route, before any destination exists,
    // means no banner.
    val showBannerAd by remember(currentRoute) {
        mutableStateOf(if (currentRoute == null) false else hasBannerAd(MainScreen.fromRoute(currentRoute)))
    }
    var bannerAd by remember { mutableStateOf<BannerAd?>(null) }
    // Ad targeting is rebuilt whenever the profile, consent, device or screen changes
    val adParams by remember(userProfile, consent, udid, currentRoute, route, programId) {
        // Example: with route "drama" on the HomeCategory screen the category parameter is
        // "drama", and on the Program screen only the program id is sent. On any other screen, or
        // with route "home", the category is null.
        val category = if (route == "home") null else route
        val categoryParam = if (MainScreen.fromRoute(currentRoute) == MainScreen.HomeCategory) category else null
        val programParam = if (MainScreen.fromRoute(currentRoute) == MainScreen.Program) programId else null
        mutableStateOf(
            AdParams.Builder()
                .withCategory(categoryParam)
                .withProgram(programParam)
                .withMembership(userProfile)
                .withAppVersion(versionName!!)
                .build()
                .get()
        )
    }

    // Runs again each time the flag changes; it navigates only when true and never navigates back.
    // launchSingleTop keeps repeated triggers from stacking RegionBlock twice.
    LaunchedEffect(isRegionBlocked) {
        if (isRegionBlocked) {
            navController.navigate("RegionBlock") {
                launchSingleTop = true
            }
        }
    }

    // A 70% alpha dark scrim dims the content behind the open bottom sheet.
    val scrimColor = ODKColors.gray950.copy(alpha = 0.7f)
    ModalBottomSheetLayout(
        sheetContent = {
            bottomSheetContent()
        },
        sheetState = bottomSheetState,
        scrimColor = scrimColor,
    ) {
        // The Box stacks the side menu overlay on top of the whole content column.
        Box(modifier = Modifier.fillMaxSize()) {
            // Blur is applied only while the menu is open and the device supports it; otherwise
            // the menu simply overlays unblurred content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .then(if (isMenuOpen && isBlurEnabled) Modifier.blur(40.dp) else Modifier)
            ) {
                // These flags are remembered outside the `showBannerAd` branch, so their values
                // survive the banner being hidden and shown again.
                var isBannerVisible by remember { mutableStateOf(true) }
                var isBannerLoaded by remember { mutableStateOf(false) }
                val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
                if (showBannerAd) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(ODKColors.gray950),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The created ad is stored through onAdCreated and passed back in, so the
                        // same BannerAd instance is reused across recompositions.
                        BannerAdView(
                            context = context,
                            adParams = adParams,
                            extendedController = isMobile,
                            isVisible = isBannerVisible,
                            onVisibilityChange = { isBannerVisible = it },
                            isLoaded = isBannerLoaded,
                            onLoaded = { isBannerLoaded = true },
                            bannerAd = bannerAd,
                            onAdCreated = { bannerAd = it },
                        )
                    }
                    // This effect sits inside the `showBannerAd` branch, so it is disposed when
                    // the banner leaves composition. Clearing the stored ad then makes the next
                    // visible banner create a fresh one.
                    DisposableEffect(Unit) {
                        onDispose {
                            bannerAd = null
                        }
                    }
                }
                Scaffold(
                    scaffoldState = scaffoldState,
                    topBar = {
                        MainTopBar(
                            navController = navController,
                            currentDestination = currentDestination,
                        )
                    },
                    bottomBar = {
                        if (!isLandscape) {
                            // Rendered only in portrait. The category title is shown on
                            // HomeCategory destinations whenever the selected route is not "home".
                            MainBottomBar(
                                context = context,
                                navController = navController,
                                currentDestination = currentDestination,
                                exoPlayerViewModel = exoPlayerViewModel,
                                playbackState = playbackState,
                                profile = profile,
                                userProfile = userProfile,
                                isMobile = isMobile,
                                showCategoryTitle = isCategorySubPage(currentRoute, route),
                                title = title,
                                onClickToLaunchExtendedController = onClickToLaunchExtendedController,
                                onShowPopup = { showPopup = it },
                            )
                        }
                    },
                ) { paddingValues ->
                    NavigationHost(
                        navHostController = navController,
                        navigationItems = navigationItems,
                        navigationState = navigationState,
                        modifier = Modifier.padding(paddingValues),
                        lockPortrait = isMobile,
                        showNavigation = !showPopup,
                        exoPlayerViewModel = exoPlayerViewModel,
                        onCategoryMenuClicked = { isMenuOpen = true },
                        onExposedCategoryItemClicked = { item ->
                            route = item.slug
                            title = item.title
                        },
                        onSetCategory = { slug -> slug?.let { route = it } },
                        onProgramScreenOpen = { programId = it },
                        showBottomSheet = { content ->
                            bottomSheetContent = content
                            coroutineScope.launch { bottomSheetState.show() }
                        },
                        collapseBottomSheet = { coroutineScope.launch { bottomSheetState.hide() } },
                        onFullScreenEnter = {},
                        onFullScreenExit = {},
                        resetNavigationState = { resetCategory() },
                    )
                }
            }
            // Fades the side menu in and out with default tween timing instead of switching it
            // abruptly.
            AnimatedVisibility(
                visible = isMenuOpen,
                enter = fadeIn(tween()),
                exit = fadeOut(tween()),
            ) {
                // Choosing a category sets route and title and closes the menu in one step, and
                // choosing home resets both to their defaults, so the title and ad targeting
                // follow the selection.
                SideMenu(
                    currentCategorySlug = route,
                    navigationItems = navigationItems,
                    isMobile = isMobile,
                    isBlurEnabled = isBlurEnabled,
                    navController = navController,
                    onClose = { isMenuOpen = false },
                    onCategorySelected = { newRoute, newTitle ->
                        route = newRoute
                        title = newTitle
                        isMenuOpen = false
                    },
                    onHomeSelected = {
                        resetCategory()
                        isMenuOpen = false
                    },
                )
            }
        }
    }
}
