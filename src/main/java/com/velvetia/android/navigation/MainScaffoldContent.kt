/*
 * Supplies the content of a scaffold body: it pads its layout by the scaffold's inner padding and
 * passes NavigationHost the controller, layout flags, view model and a set of callbacks. Each
 * callback is built from one or more of the shared states passed in: the category menu flag, route
 * and title, program slug, sheet visibility, or the bottom sheet content and its state. Callbacks
 * that capture only state objects are remembered with those states as keys. Those that also
 * capture the context or the coroutine scope are rebuilt on each recomposition.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.melleto.networkservice.model.NavigationItem
import com.velvetia.android.model.NavigationState
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the composable function type that takes PaddingValues, so an instance can serve as a
 * scaffold content lambda.
 */
class MainScaffoldContent(
    private val navController: NavHostController,
    private val navItems: List<NavigationItem>,
    private val navigationState: NavigationState,
    private val isTablet: Boolean,
    private val isLandscape: Boolean,
    private val categoryMenuState: MutableState<Boolean>,
    private val routeState: MutableState<String>,
    private val titleState: MutableState<String>,
    private val programSlugState: MutableState<String>,
    private val sheetVisibleState: MutableState<Boolean>,
    private val viewModel: ExoPlayerViewModel,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val sheetContent: MutableState<@Composable () -> Unit>,
    private val sheetState: ModalBottomSheetState
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // Applying innerPadding keeps the navigation content out of the space the scaffold
        // reserves for its bars.
        val modifier = Modifier.padding(innerPadding)
        // Captures the context, so it is created anew on each recomposition rather than
        // remembered.
        val onClick = ClickActionHandler(context, routeState, titleState)
        val onMenuClick = remember(categoryMenuState) {
            CategoryMenuClick(categoryMenuState)
        }
        val onSelected = remember(routeState, titleState) {
            NavItemSelected(routeState, titleState)
        }
        // This setter and ResetSheet below share coroutineScope, sheetContent and sheetState, and
        // both are rebuilt on every recomposition.
        val onContent = SheetContentSetter(coroutineScope, sheetContent, sheetState)
        val onSelect = remember(programSlugState) { ProgramSelected(programSlugState) }
        val onDismiss = ResetSheet(coroutineScope, sheetState, sheetContent)
        val onExpand = remember(sheetVisibleState) { ExpandMenu(sheetVisibleState) }
        // Remembered with sheetVisibleState as its key, so NavigationHost gets the same instance
        // until a different state object is passed in.
        val setFalse = remember(sheetVisibleState) { ClearBooleanStateAction(sheetVisibleState) }
        val onCategorySelect = remember(routeState) {
            CategorySlugSetter(routeState)
        }
        NavigationHost(
            modifier = modifier,
            navController = navController,
            navItems = navItems,
            navigationState = navigationState,
            isTablet = isTablet,
            isLandscape = isLandscape,
            onClick = onClick,
            onMenuClick = onMenuClick,
            onSelected = onSelected,
            onContent = onContent,
            onSelect = onSelect,
            onDismiss = onDismiss,
            onExpand = onExpand,
            setFalse = setFalse,
            onCategorySelect = onCategorySelect,
            viewModel = viewModel
        )
    }

    private class ClearBooleanStateAction(
        private val state: MutableState<Boolean>
    ) : () -> Unit {
        override fun invoke() {
            // Passes false to setFalse on the wrapped state each time it runs.
            state.setFalse(false)
        }
    }

    private class CategorySlugSetter(
        private val slugState: MutableState<String>
    ) : (String) -> Unit {
        override fun invoke(categorySlug: String) {
            // Writes the category slug through setRoute, so a chosen category becomes the current
            // route value.
            slugState.setRoute(categorySlug)
        }
    }
}
