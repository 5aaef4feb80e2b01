package com.velvetia.android.navigation.screen

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.gson.Gson
import com.melleto.networkservice.model.CoverItem
import com.melleto.networkservice.model.NavigationItem
import com.melleto.networkservice.model.Video
import com.velvetia.android.UserPreferences
import com.velvetia.android.di.ViewModelEntryPoint
import com.velvetia.android.model.NavigationState
import com.velvetia.android.navigation.findActivity
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import com.velvetia.android.viewmodel.HomeCategoryViewModel
import dagger.hilt.android.EntryPointAccessors

/**
 * The HomeCategory destination, missing from the tree and written from its caller (the decompiled
 * NavigationHostContent.2.kt): HomeScreen for "home", CategoryScreen for any other category, with HomeCategoryViewModel
 * made by its assisted factory for that slug. A video handed back through the route (video_json)
 * is played once, then cleared.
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
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val factory = EntryPointAccessors.fromActivity(checkNotNull(context.findActivity()), ViewModelEntryPoint::class.java)
        .getViewModelFactory()
    val viewModel: HomeCategoryViewModel = viewModel(
        key = state.slug,
        factory = HomeCategoryViewModel.provideFactory(factory, context, state.slug)
    )

    BackHandler { onBack() }

    LaunchedEffect(videoJson) {
        if (!videoJson.isNullOrEmpty()) {
            onShowAvailableVideo(Gson().fromJson(videoJson, Video::class.java))
            reDeliveryViewedVideo()
        }
    }

    if (state.slug != "home") CategoryScreen(
        language = UserPreferences.instance.userLanguage,
        categorySlug = state.slug,
        categoryTitle = state.title,
        isTablet = configuration.smallestScreenWidthDp >= 600,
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
        isTablet = configuration.smallestScreenWidthDp >= 600,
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
