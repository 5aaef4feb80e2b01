/*
 * These composables draw MainScaffold's bars and menu from the current NavDestination, resolved
 * from the back stack's route. MainTopBar delegates to that destination's AppBar. MainBottomBar
 * shows only on bottom-nav destinations and marks the item that owns the current screen or one of
 * its sub-screens. It moves between sections while saving and restoring each section's stack, and
 * shows a cast mini controller above itself when connected. SideMenu wraps CategoryListOverlay and
 * turns its callbacks into navigation.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.NavigationItem
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.R
import com.google.android.gms.cast.framework.CastState
import com.velvetia.android.component.category.CategoryListOverlay
import com.velvetia.android.component.player.MiniController
import com.velvetia.android.component.profile.ProfileIcon
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.ExoPlayerViewModel

// MainScaffold's bars and side menu, written in source Compose from the decompiled
// NavigationIconContent, BottomNavItemClick/AccountAvatarContent/BottomNavLabelContent and
// CategoryPanelContent (its banner is component/banner_ad/BannerAdView).

/** The title bar of the current destination, with back popping the stack (NavigationIconContent). */
@Composable
fun MainTopBar(navController: NavHostController, currentDestination: androidx.navigation.NavDestination?) {
    // An unknown or null route resolves to null, and then no top bar is drawn.
    NavDestination.fromRoute(currentDestination?.route)?.AppBar(onBackClick = { navController.popBackStack() })
}

/**
 * Draws four items, each owning its root screen and a list of sub-screens.
 */
@Composable
fun MainBottomBar(
    context: Context,
    navController: NavHostController,
    currentDestination: androidx.navigation.NavDestination?,
    exoPlayerViewModel: ExoPlayerViewModel,
    playbackState: Int?,
    profile: Profile,
    userProfile: UserProfile,
    isMobile: Boolean,
    showCategoryTitle: Boolean,
    title: String,
    onClickToLaunchExtendedController: (Boolean) -> Unit,
    onShowPopup: (Boolean) -> Unit,
) {
    val current = NavDestination.fromRoute(currentDestination?.route)
    // The != true check also hides the bar when the route maps to no destination.
    if (current?.isBottomNavScreen() != true) return
    // The sub-screen lists keep an item highlighted below its root: on TvGuide the Channels item
    // is selected, and on Settings the Account item. The Home label shows the category title when
    // showCategoryTitle is set. itemId feeds analytics and picks the avatar item.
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
    Column {
        // While a cast session is connected, the mini controller sits above the bar; a tap opens the expanded controls.
        if (playbackState == CastState.CONNECTED) {
            MiniController(chromecastController = exoPlayerViewModel.chromecastController, onClickToLaunchExtendedController = onClickToLaunchExtendedController)
        }
        BottomNavigation(backgroundColor = ODKColors.gray950) {
            items.forEach { item ->
                val selected = current == item.screen || current in item.listSubScreen
                // A tap navigates unless the current screen already is the item's own root, so
                // tapping Account from Settings goes to Account. The analytics event is logged on
                // every tap.
                BottomNavigationItem(
                    selected = selected,
                    onClick = {
                        // BottomNavItemClick: a new section replaces the stack up to the start, keeping one copy of it.
                        if (!selected || current != item.screen) {
                            navController.navigate(item.screen.name) {
                                // saveState here pairs with restoreState below: the stack of the
                                // section being left is saved, and the target's saved stack, if
                                // there is one, comes back.
                                popUpTo(navController.graph.startDestinationId) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                        AnalyticsTracker.logItemEvent("clickItem", itemType = "bottom-nav-bar", itemId = item.itemId, itemText = item.label)
                    },
                    icon = {
                        // AccountAvatarContent: the signed-in profile's avatar on the account item.
                        if (profile == Profile.EMPTY || item.itemId != "bnb-account") {
                            // The plain icon is used for every item except Account, and for
                            // Account too while the profile equals Profile.EMPTY.
                            Icon(painterResource(item.iconResource), contentDescription = item.label)
                        } else {
                            // compact follows the selection state, and the avatar is drawn at size
                            // 22.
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
}

/** The category menu over the content (CategoryPanelContent), marking MainScaffold's category. */
@Composable
fun SideMenu(
    currentCategorySlug: String,
    navigationItems: List<NavigationItem>,
    isMobile: Boolean,
    isBlurEnabled: Boolean,
    navController: NavHostController,
    onClose: () -> Unit,
    onCategorySelected: (String, String) -> Unit,
    onHomeSelected: () -> Unit,
) {
    // Needed for openUri on out-links.
    val context = androidx.compose.ui.platform.LocalContext.current
    // Category taps report the slug, then the title. The home and category callbacks are passed
    // straight through, while the channels, out-link and favorites handlers close the menu
    // themselves.
    CategoryListOverlay(
        isCompact = isMobile,
        currentCategorySlug = currentCategorySlug,
        navigationItems = navigationItems,
        onDismiss = onClose,
        onHomeClicked = onHomeSelected,
        onCategoryClicked = { item -> onCategorySelected(item.slug, item.title) },
        onChannelsClicked = {
            navController.navigate("Channels") {
                // Inclusive popUpTo removes any existing Channels entry while saving its state, so
                // the navigate restores it as a single copy.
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

/**
 * Read on each favorites tap, so the route matches the sign-in state at that moment: signed in
 * goes to Favorites, otherwise to Account with drawer_content=Favorites.
 */
private fun ProfileSignedIn() = com.velvetia.android.util.ProfileManager.signedIn
