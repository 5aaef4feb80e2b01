/*
 * Supplies the composable body of an animated-visibility block that shows the category overlay and
 * wires up each of its callbacks. invoke reads the current route, builds one action object per
 * overlay event and passes them all to CategoryListOverlay. Every action shares the menuOpenState
 * passed in, and each ends by calling setMenuOpen(false) on it, so any choice in the overlay also
 * closes the menu. Route and title changes go through routeState and titleState, while channel and
 * favorites choices go through navController.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import com.melleto.networkservice.model.NavigationItem
import com.velvetia.android.component.category.CategoryListOverlay

/**
 * Implements the composable receiver function type directly, so an instance can be handed wherever
 * an AnimatedVisibilityScope content lambda is expected; invoke does not read the scope argument.
 */
class CategoryPanelContent(
    private val isVisible: Boolean,
    private val navItems: List<NavigationItem>,
    private val menuOpenState: MutableState<Boolean>,
    private val routeState: MutableState<String>,
    private val titleState: MutableState<String>,
    private val isCompact: Boolean,
    private val context: Context,
    private val navController: NavHostController
) : @Composable AnimatedVisibilityScope.() -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        val route = routeState.getRoute()
        // Remembered with menuOpenState as its key, so the same instance survives recomposition
        // until a different state object is passed in.
        val onDismiss = remember(menuOpenState) { HideFlagAction(menuOpenState) }
        // Not remembered, so a new instance is built on every recomposition; the same holds for
        // the channel, link and favorites actions below.
        val onCategory = SelectAndDismissAction(context, routeState, titleState, menuOpenState)
        val onSelect = remember(routeState, titleState, menuOpenState) {
            NavItemSelectedAction(routeState, titleState, menuOpenState)
        }
        val onChannels = OpenChannelsAction(navController, menuOpenState)
        val onLink = OpenUrlAction(context, menuOpenState)
        val onProfile = OpenFavoritesAction(isVisible, navController, menuOpenState)
        // onSelect receives the action that takes no argument, and onCategory receives the one
        // that takes a NavigationItem.
        CategoryListOverlay(
            isVisible = isVisible,
            selectedRoute = route,
            navItems = navItems,
            onDismiss = onDismiss,
            onSelect = onCategory,
            onCategory = onSelect,
            onChannels = onChannels,
            onLink = onLink,
            onProfile = onProfile,
            isCompact = isCompact
        )
    }

    private class HideFlagAction(
        private val state: MutableState<Boolean>
    ) : () -> Unit {
        override fun invoke() {
            state.setMenuOpen(false)
        }
    }

    private class SelectAndDismissAction(
        private val context: Context,
        private val routeState: MutableState<String>,
        private val titleState: MutableState<String>,
        private val state: MutableState<Boolean>
    ) : () -> Unit {
        override fun invoke() {
            // Calls initCategoryState with the shared route and title states before closing the
            // menu, so that update runs first.
            initCategoryState(context, routeState, titleState)
            state.setMenuOpen(false)
        }
    }

    private class NavItemSelectedAction(
        private val routeState: MutableState<String>,
        private val titleState: MutableState<String>,
        private val state: MutableState<Boolean>
    ) : (NavigationItem) -> Unit {
        /**
         * Copies the item's slug into the route state and its title into the title state, then
         * closes the menu. For example, an item with slug x and title X leaves routeState at x,
         * titleState at X and the menu flag false.
         */
        override fun invoke(navItem: NavigationItem) {
            routeState.setRoute(navItem.slug)
            titleState.setTitle(navItem.title)
            state.setMenuOpen(false)
        }
    }

    private class OpenChannelsAction(
        private val navController: NavHostController,
        private val state: MutableState<Boolean>
    ) : () -> Unit {
        override fun invoke() {
            // Navigates to the Channels route, and the options set below keep only one Channels
            // entry on top of the back stack.
            navController.navigate("Channels") {
                navigateToChannels()
            }
            state.setMenuOpen(false)
        }

        /** Pops back to Channels and relaunches it as a single top destination. */
        private fun NavOptionsBuilder.navigateToChannels() {
            // With a back stack of Home, Channels, Detail, the inclusive pop removes Detail and
            // Channels and saves their state. Channels is then pushed again, which leaves Home,
            // Channels.
            popUpTo("Channels") {
                popUpToChannels()
            }
            launchSingleTop = true
            // Restores the state that the inclusive pop saved, so the relaunched Channels entry
            // resumes where it was.
            restoreState = true
        }

        /** Pops the Channels entry as well and saves its state. */
        private fun PopUpToBuilder.popUpToChannels() {
            inclusive = true
            saveState = true
        }
    }

    private class OpenUrlAction(
        private val context: Context,
        private val state: MutableState<Boolean>
    ) : (String) -> Unit {
        override fun invoke(url: String) {
            // Opens the URL through the context's openUri before closing the menu.
            context.openUri(url)
            state.setMenuOpen(false)
        }
    }

    private class OpenFavoritesAction(
        private val isSignedIn: Boolean,
        private val navController: NavHostController,
        private val state: MutableState<Boolean>
    ) : () -> Unit {
        override fun invoke() {
            // The flag given at construction picks the route: Favorites directly when it is true,
            // otherwise the Account route with a drawer_content query argument of Favorites.
            if (isSignedIn) {
                navController.navigate("Favorites")
            } else {
                navController.navigate("Account?drawer_content=Favorites")
            }
            state.setMenuOpen(false)
        }
    }
}
