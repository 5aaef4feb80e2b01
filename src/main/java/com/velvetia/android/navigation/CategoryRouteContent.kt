/*
 * Renders the category destination as composable content. Each time it is invoked with a back
 * stack entry, it reads the category slug argument and reports it through onCategorySelected. It
 * then composes NavigationHostContent with the captured navigation state, items, session flags,
 * callbacks, player view model and controller. LocalViewModelStoreOwner is overridden around that
 * content, so view models resolved inside it come from the supplied owner. Constructor values are
 * captured once and forwarded unchanged on every composition.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melleto.networkservice.model.NavigationItem
import com.velvetia.android.model.NavigationState
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import kotlin.jvm.functions.Function4

/**
 * Holds everything the route body needs. changedBits is forwarded to NavigationHostContent under
 * the same name, and bits is forwarded as totalParams.
 */
class CategoryRouteContent(
    private val onCategorySelected: (String) -> Unit,
    private val changedBits: Int,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val navigationState: NavigationState,
    private val items: List<NavigationItem>,
    private val isLoggedIn: Boolean,
    private val isGuest: Boolean,
    private val onSignIn: () -> Unit,
    private val onSignOut: () -> Unit,
    private val onItemSelected: (NavigationItem) -> Unit,
    private val setContentSlot: ((Composer, Int) -> Unit) -> Unit,
    private val onClose: () -> Unit,
    private val playerViewModel: ExoPlayerViewModel,
    private val bits: Int,
    private val navController: NavHostController,
    private val context: Context
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    private fun renderContent(
        content: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        i: Int
    ) {
        // Start and end are each guarded by isTraceInProgress, so a trace section is recorded only
        // while tracing is active.
        if (isTraceInProgress()) {
            traceEventStart(
                -1956501247,
                i,
                -1,
                "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:217)"
            )
        }

        // A missing arguments bundle and a missing key both give an empty slug rather than null.
        val slug = navBackStackEntry.arguments?.getString("category_slug") ?: ""

        // Keyed on slug, so onCategorySelected runs when the entry enters composition and again
        // only when the slug changes, not on every recomposition.
        LaunchedEffect(slug, { onCategorySelected(slug) }, composer, 64)

        // Providing the owner here makes view model lookups inside the content use
        // viewModelStoreOwner instead of the ambient owner.
        CompositionLocalProvider(
            LocalViewModelStoreOwner.provides(viewModelStoreOwner),
            composableLambda(
                composer, 1712905665, true,
                NavigationHostContent(
                    backStackEntry = navBackStackEntry,
                    navigationState = navigationState,
                    items = items,
                    isLoggedIn = isLoggedIn,
                    isGuest = isGuest,
                    onSignIn = onSignIn,
                    onSignOut = onSignOut,
                    onItemSelected = onItemSelected,
                    setContentSlot = setContentSlot,
                    onClose = onClose,
                    playerViewModel = playerViewModel,
                    totalParams = bits,
                    changedBits = changedBits,
                    navController = navController,
                    context = context,
                )
            ), composer, 56
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        i: Int
    ): Unit {
        renderContent(animatedContentScope, navBackStackEntry, composer, i)
    }
}
