package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import com.google.android.gms.ads.AdSize
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.NavigationItem
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.R
import com.velvetia.android.component.banner_ad.DynamicPriceBannerView
import com.velvetia.android.component.category.CategoryListOverlay
import com.velvetia.android.component.profile.ProfileIcon
import com.velvetia.android.ui.theme.BackgroundColor
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.ExoPlayerViewModel

// MainScaffold's bars, side menu and banner, written in source Compose from the decompiled
// NavigationIconContent, BottomNavItemClick/AccountAvatarContent/BottomNavLabelContent,
// CategoryPanelContent and BannerBoxContent.

/** The title bar of the current destination, with back popping the stack (NavigationIconContent). */
@Composable
fun MainTopBar(navController: NavHostController, currentDestination: androidx.navigation.NavDestination?) {
    NavDestination.fromRoute(currentDestination?.route)?.AppBar(onBackClick = { navController.popBackStack() })
}

@Composable
fun MainBottomBar(
    context: Context,
    navController: NavHostController,
    currentDestination: androidx.navigation.NavDestination?,
    exoPlayerViewModel: ExoPlayerViewModel,
    playbackState: Int?,
    profile: Profile,
    userProfile: UserProfile,
    extendedController: Boolean,
    showCategoryTitle: Boolean,
    title: String,
    onClickToLaunchExtendedController: (Boolean) -> Unit,
    onShowPopup: (Boolean) -> Unit,
) {
    val current = NavDestination.fromRoute(currentDestination?.route)
    if (current?.isBottomNavScreen() != true) return
    val items = listOf(
        BottomNavItem(NavDestination.HomeCategory, iconResource = R.drawable.ic_browse, label = if (showCategoryTitle) title else stringResource(R.string.common_mobile_home), itemId = "bnb-home"),
        BottomNavItem(NavDestination.Channels, listOf(NavDestination.TvGuide), R.drawable.ic_live, stringResource(R.string.common_mobile_odk_channels), "bnb-channels"),
        BottomNavItem(NavDestination.Search, iconResource = R.drawable.ic_search, label = stringResource(R.string.common_mobile_search), itemId = "bnb-search"),
        BottomNavItem(
            NavDestination.Account,
            listOf(NavDestination.Favorites, NavDestination.Settings, NavDestination.Legal, NavDestination.Language, NavDestination.DeleteAccount, NavDestination.HelpCenter),
            R.drawable.ic_account, stringResource(R.string.common_mobile_profile), "bnb-account"
        ),
    )
    BottomNavigation(backgroundColor = BackgroundColor) {
        items.forEach { item ->
            val selected = current == item.screen || current in item.listSubScreen
            BottomNavigationItem(
                selected = selected,
                onClick = {
                    // BottomNavItemClick: a new section replaces the stack up to the start, keeping one copy of it.
                    if (!selected || current != item.screen) {
                        navController.navigate(item.screen.name) {
                            popUpTo(navController.graph.startDestinationId) { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                    AnalyticsTracker.trackEvent("clickItem", "bottom-nav-bar", item.itemId, item.label)
                },
                icon = {
                    // AccountAvatarContent: the signed-in profile's avatar on the account item.
                    if (profile == Profile.EMPTY || item.itemId != "bnb-account") {
                        Icon(painterResource(item.iconResource), contentDescription = item.label)
                    } else {
                        ProfileIcon(compact = selected, avatar = profile.avatar, profile = userProfile, size = 22)
                    }
                },
                label = {
                    Text(item.label, textAlign = TextAlign.Center, style = if (selected) ODKTextStyleBody3.bold else ODKTextStyleBody3.regular)
                },
            )
        }
    }
}

/** The category menu over the content (CategoryPanelContent). */
@Composable
fun SideMenu(
    navigationItems: List<NavigationItem>,
    extendedController: Boolean,
    isBlurEnabled: Boolean,
    navController: NavHostController,
    onClose: () -> Unit,
    onCategorySelected: (String, String) -> Unit,
    onHomeSelected: () -> Unit,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val route = navController.currentBackStackEntry?.arguments?.getString("category_slug") ?: "home"
    CategoryListOverlay(
        isCompact = extendedController,
        currentCategorySlug = route,
        navigationItems = navigationItems,
        onDismiss = onClose,
        onHomeClicked = onHomeSelected,
        onCategoryClicked = { item -> onCategorySelected(item.slug, item.title) },
        onChannelsClicked = {
            navController.navigate("Channels") {
                popUpTo("Channels") { inclusive = true; saveState = true }
                launchSingleTop = true
                restoreState = true
            }
            onClose()
        },
        onOutLinkClicked = { url -> context.openUri(url); onClose() },
        onFavoritesClicked = {
            navController.navigate(if (ProfileSignedIn()) "Favorites" else "Account?drawer_content=Favorites")
            onClose()
        },
        fullScreen = !isBlurEnabled,
    )
}

private fun ProfileSignedIn() = com.velvetia.android.util.ProfileManager.signedIn

/**
 * The banner box (BannerBoxContent): a shimmer placeholder while the ad loads, the ad view sized to
 * the box width, and an "Ad" label once an ad shows.
 */
@Composable
fun BannerAdView(
    context: Context,
    adParams: Map<String, String>,
    extendedController: Boolean,
    isVisible: Boolean,
    onVisibilityChange: (Boolean) -> Unit,
    isLoaded: Boolean,
    onLoaded: () -> Unit,
    bannerAd: DynamicPriceBannerView?,
    onAdCreated: (DynamicPriceBannerView) -> Unit,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, maxWidth.value.toInt())
        var isLoading by remember { mutableStateOf(!isLoaded) }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(adSize.height.dp)
                .placeholder(visible = isLoading, color = ODKColors.gray800, highlight = PlaceholderHighlight.shimmer(ODKColors.white)),
            contentAlignment = Alignment.Center,
        ) {
            AndroidView(
                factory = {
                    DynamicPriceBannerView(it, useSmallBanner = extendedController, adSize = adSize, onAdFailedToLoad = {
                        isLoading = false
                        onVisibilityChange(false)
                    }, onAdLoaded = {
                        isLoading = false
                        onLoaded()
                        onVisibilityChange(true)
                    }).also(onAdCreated)
                },
                modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                update = { view ->
                    if (view.customParams != adParams) view.updateCustomParams(adParams)
                    if (view.adSize != adSize) {
                        isLoading = true
                        view.updateAdSize(adSize)
                    }
                },
            )
            if (isVisible && !isLoading) {
                Text("Ad", modifier = Modifier.align(Alignment.TopStart), style = ODKTextStyleBody3.regular, color = ODKColors.white)
            }
        }
    }
}
