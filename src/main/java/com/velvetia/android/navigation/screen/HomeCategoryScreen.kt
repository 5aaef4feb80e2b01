/*
 * Shows one navigation category: a scrolling header row of category names with a menu control, and
 * below it either the home feed or a category feed, both driven by one HomeCategoryViewModel keyed
 * on the route slug. Route values that report a playback which did not start become dialogs first.
 * A non-empty videoJson is parsed with Gson into a Video once per distinct string, and a non-empty
 * blockType yields a block and its BlockType. Every user action leaves through the callbacks, and
 * the only state held here is remembered values and scroll positions.
 */
package com.velvetia.android.navigation.screen

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.gson.Gson
import com.melleto.networkservice.model.Block
import com.melleto.networkservice.model.BlockType
import com.melleto.networkservice.model.CoverItem
import com.melleto.networkservice.model.NavigationItem
import com.melleto.networkservice.model.NavigationItemType
import com.melleto.networkservice.model.Video
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.component.ContentPlaybackDialogs
import com.velvetia.android.component.category.options.CategoryOptionSelector
import com.velvetia.android.di.ViewModelEntryPoint
import com.velvetia.android.model.NavigationState
import com.velvetia.android.navigation.findActivity
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import com.velvetia.android.viewmodel.HomeCategoryViewModel
import dagger.hilt.android.EntryPointAccessors

/**
 * The HomeCategory destination, missing from the tree and written from its caller (the decompiled
 * NavigationHostContent.kt's HomeCategoryHostContent): HomeScreen for "home", CategoryScreen for any other category, with HomeCategoryViewModel
 * made by its assisted factory for that slug, under the header navigation.
 */
@Composable
fun HomeCategoryScreen(
    state: NavigationState,
    items: List<NavigationItem>,
    disableViewedNotice: Boolean,
    isUserVerified: Boolean,
    blockType: String?,
    videoJson: String?,
    blockedProgramSlug: String?,
    reDeliveryViewedVideo: () -> Unit,
    onRefresh: () -> Unit,
    onSignIn: () -> Unit,
    onClose: () -> Unit,
    onMenuDismiss: () -> Unit,
    onNavigationItemSelected: (NavigationItem) -> Unit,
    onCoverItemSelected: (CoverItem) -> Unit,
    wrapContent: (@Composable () -> Unit) -> Unit,
    collapseContent: () -> Unit,
    onBack: () -> Unit,
    onOpenFullEpisodeProgram: (String) -> Unit,
    onOpenChannel: (String) -> Unit,
    onShowAvailableVideo: (Video) -> Unit,
    onShowRegionBlock: () -> Unit,
    onSignUp: () -> Unit,
    onVerifyIdentity: () -> Unit,
    onOpenSubscribe: () -> Unit,
    model: ExoPlayerViewModel
) {
    // The context must belong to an Activity, because the ViewModel factory below is fetched from
    // the activity-scoped Hilt entry point.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Smallest width ignores rotation, so a device counts as a tablet in both orientations once
    // its shorter side is at least 600dp, and a 411dp-wide phone never does. The same flag enables
    // the playback dialogs and picks the tablet layout in both feeds.
    val isTablet = configuration.smallestScreenWidthDp >= 600
    // checkNotNull throws IllegalStateException when findActivity returns null, so this screen
    // cannot be hosted outside an Activity. The factory it yields is handed to
    // HomeCategoryViewModel.provideFactory together with the slug.
    val factory = EntryPointAccessors.fromActivity(checkNotNull(context.findActivity()), ViewModelEntryPoint::class.java)
        .getViewModelFactory()
    // Using the slug as the key gives each category its own ViewModel entry in the owner's store.
    // Going from "home" to another slug and back reuses the first instance instead of rebuilding
    // it, and the factory only runs for a slug that has no entry yet.
    val viewModel: HomeCategoryViewModel = viewModel(
        key = state.slug,
        factory = HomeCategoryViewModel.provideFactory(factory, context, state.slug)
    )

    // While this screen is composed, the system back press is consumed here and routed to onBack
    // instead of the default activity handling.
    BackHandler { onBack() }

    // What a link hands back from a playback that did not start shows as a card shows it: a video
    // whose age rating blocks it asks first, a block shows its dialog (a PPV block's button opens the
    // blocked program); closing either clears the route's values.
    ContentPlaybackDialogs(
        adultVideo = remember(videoJson) { videoJson?.takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, Video::class.java) } },
        block = blockType?.takeIf { it.isNotEmpty() }?.let { Block() },
        blockType = blockType?.let { BlockType.fromString(it) },
        enabled = isTablet,
        blockTitle = "",
        blockMessage = "",
        onClose = reDeliveryViewedVideo,
        onPlay = onShowAvailableVideo,
        onDismiss = { blockedProgramSlug?.takeIf { it.isNotEmpty() }?.let(onOpenFullEpisodeProgram) },
        onFinish = {},
        onSignInClicked = onSignIn,
        onSignUpClicked = onSignUp,
        navToSubscription = onOpenSubscribe,
    )

    // The header keeps its natural height and the weighted box takes all the remaining height, so
    // the feed always sits under the header.
    Column {
        CategoryHeader(state.slug, items, onNavigationItemSelected, onMenuDismiss)
        Box(Modifier.weight(1f)) {
            // Only the exact slug "home" selects HomeScreen, and every other slug, including an
            // empty one, gets CategoryScreen. HomeScreen reports a nullable program slug, and a
            // null one is dropped rather than passed to onOpenFullEpisodeProgram. The language is
            // read from UserPreferences on each recomposition.
            if (state.slug != "home") CategoryScreen(
                language = UserPreferences.instance.userLanguage,
                categorySlug = state.slug,
                categoryTitle = state.title,
                isTablet = isTablet,
                isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE,
                onCoverItemClicked = onCoverItemSelected,
                onProgramClicked = onOpenFullEpisodeProgram,
                onPlayMedia = onShowAvailableVideo,
                onSignUpClicked = onSignUp,
                navToSubscription = onOpenSubscribe,
                restartApp = onVerifyIdentity,
                showBottomSheet = wrapContent,
                collapseBottomSheet = collapseContent,
                viewModel = viewModel
            ) else HomeScreen(
                language = UserPreferences.instance.userLanguage,
                scrollState = rememberScrollState(),
                categorySlug = state.slug,
                isTablet = isTablet,
                isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE,
                onSignInClicked = onSignIn,
                onSignUpClicked = onSignUp,
                onCoverItemClicked = onCoverItemSelected,
                onProgramClicked = { slug -> slug?.let(onOpenFullEpisodeProgram) },
                onPlayMedia = onShowAvailableVideo,
                restartApp = onVerifyIdentity,
                navToSubscription = onOpenSubscribe,
                viewModel = viewModel
            )
        }
    }
}

/**
 * The header navigation: the navigation's categories (the shown one marked), each chosen through
 * [NavigationItemClickHandler], and the control that opens the category menu ([onMenu]).
 */
@Composable
private fun CategoryHeader(currentSlug: String, items: List<NavigationItem>, onItemSelected: (NavigationItem) -> Unit, onMenu: () -> Unit) {
    // Keyed on onItemSelected, the handler is rebuilt only when the callback itself changes, so
    // recompositions with the same callback keep one handler for all category clicks.
    val onClick = remember(onItemSelected) { NavigationItemClickHandler(onItemSelected) }
    // The outer row lines the scrolling categories up with the menu control on a gray950 strip
    // with 8dp padding.
    Row(Modifier.fillMaxWidth().background(ODKColors.gray950).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the category strip whatever width the 140dp menu control leaves, and
        // horizontalScroll lets a long list overflow that width instead of wrapping.
        Row(Modifier.weight(1f).horizontalScroll(rememberScrollState())) {
            // Only CATEGORY items are listed, in the given order. An item is marked selected by
            // exact slug match with the shown screen, which changes both its colour and its
            // weight.
            items.filter { it.type == NavigationItemType.CATEGORY }.forEach { item ->
                val selected = item.slug == currentSlug
                Text(
                    item.title,
                    Modifier.clickable { onClick(item) }.padding(8.dp),
                    color = if (selected) ODKColors.gray100 else ODKColors.gray300,
                    style = if (selected) ODKTextStyleBody3.bold else ODKTextStyleBody3.regular,
                )
            }
        }
        // The menu control is fixed at 140dp and its click goes straight to onMenu. Its label is
        // the common categories string.
        CategoryOptionSelector(Modifier.width(140.dp).clickable(onClick = onMenu), stringResource(R.string.common_mobile_categories), "", true)
    }
}
