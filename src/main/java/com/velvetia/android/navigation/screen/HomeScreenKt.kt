/*
 * Renders the home tab as a pull-to-refresh scrolling column that holds a cover section above a
 * curation section, with one error dialog shared by both. Two saveable flags are combined into a
 * single fetching value that is passed to both sections. Pull-to-refresh sets both flags, and each
 * section clears its own flag through a callback. Effects keyed on the collected profile flows set
 * the curation flag when the selected profile id or filter name changes after a first value was
 * recorded. Errors from either section are stored as an ErrorModel together with a dismiss lambda.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.component.cover.Cover
import com.velvetia.android.component.curation.Curation
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.HomeCategoryViewModel
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.CoverItem
import com.melleto.networkservice.model.Video
import com.melleto.networkservice.model.isGuest

@Composable
fun HomeScreen(
    language: String,
    scrollState: ScrollState,
    categorySlug: String,
    isTablet: Boolean,
    isLandscape: Boolean,
    onSignInClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    onCoverItemClicked: (CoverItem) -> Unit,
    onProgramClicked: (String?) -> Unit,
    onPlayMedia: (Video) -> Unit,
    onBannerClicked: () -> Unit = {},
    restartApp: () -> Unit,
    onSubtitleChanged: (Int) -> Unit = {},
    navToSubscription: () -> Unit,
    viewModel: HomeCategoryViewModel,
) {
    // Set by pull-to-refresh and cleared only by Cover's onCoverButtonClick, while isTrigger
    // is cleared only by Curation's onFinishRefreshing. Cover and Curation keep receiving
    // isFetching = true until both flags are false.
    var isRefreshing by rememberSaveable { mutableStateOf(false) }
    // Besides pull-to-refresh, the profile effect below also sets this when the profile id or
    // filter name changes.
    var isTrigger by rememberSaveable { mutableStateOf(false) }

    // Collecting both flows recomposes the screen on each emission, and the values also serve as
    // keys for the effects below.
    val userProfile = ProfileManager.userProfileFlow.collectAsState().value
    val profile = ProfileManager.profileFlow.collectAsState().value

    val context = LocalContext.current
    // Read from the package manager on every recomposition and used only by Curation.
    val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    // True while either the cover or the curation section still has to reload
    val isFetching by remember(isRefreshing, isTrigger) { mutableStateOf(isRefreshing || isTrigger) }

    // Holds the error currently offered to the dialog; a fresh ErrorModel() is the reset value
    // used by clearError.
    var showDialog by remember { mutableStateOf(ErrorModel()) }
    // Stores a function value, so assigning a new lambda recomposes and hands the new action to
    // the dialog.
    var dismissAction by remember { mutableStateOf({}) }

    // Resets both the error and its action together so a later dialog never runs a previous
    // section's dismiss.
    fun clearError() {
        showDialog = ErrorModel()
        dismissAction = {}
    }

    // Re-runs whenever the user profile emits, but only refetches and logs a HOME user-profile
    // error while preferences mark the profile as stale.
    LaunchedEffect(userProfile) {
        if (UserPreferences.instance.isUserProfileStale) {
            viewModel.requestUserProfile(context)
            viewModel.logUserProfileError(ErrorCode.Location.HOME, ErrorCode.Type.USER_PROFILE)
        }
    }
    // -1 and null act as "not yet recorded": going from -1 to id 3 only stores 3, while a later
    // change from 3 to 5 also sets isTrigger so curation reloads; filterKey follows the same
    // pattern.
    LaunchedEffect(userProfile, viewModel.selectedIndex, profile) {
        if (viewModel.selectedIndex != userProfile.id) {
            if (viewModel.selectedIndex != -1) {
                isTrigger = true
            }
            viewModel.selectedIndex = userProfile.id
        }
        if (profile.name != viewModel.filterKey) {
            if (viewModel.filterKey != null) {
                isTrigger = true
            }
            viewModel.filterKey = profile.name
        }
    }

    // A Unit key runs this once each time the screen enters composition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logScreenView("HOME")
    }

    // The indicator state is rebuilt from isFetching, so it keeps spinning until both sections
    // have cleared their flags.
    val swipeRefreshState = rememberSwipeRefreshState(isFetching)

    SwipeRefresh(
        state = swipeRefreshState,
        onRefresh = {
            isRefreshing = true
            isTrigger = true
        },
        indicatorPadding = PaddingValues(top = 64.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ODKColors.gray950)
                .verticalScroll(scrollState)
        ) {
            // Cover clears only isRefreshing, and a null error from it is replaced with an empty
            // ErrorModel.
            Cover(
                language = language,
                refresh = isFetching,
                isMobile = !isTablet,
                categorySlug = categorySlug,
                onCoverClick = onCoverItemClicked,
                onCoverButtonClick = { isRefreshing = false },
                onError = { error, dismiss ->
                    showDialog = error ?: ErrorModel()
                    dismissAction = {
                        dismiss()
                        clearError()
                    }
                },
                onPlayMedia = onPlayMedia,
                onSignUpClicked = onSignUpClicked,
                navToSubscription = navToSubscription,
                restartApp = restartApp
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Curation clears only isTrigger, and its error is stored as given.
            Curation(
                modifier = Modifier.fillMaxSize(),
                scrollState = scrollState,
                language = language,
                forceRefresh = isFetching,
                onError = { error, dismiss ->
                    showDialog = error
                    dismissAction = {
                        dismiss()
                        clearError()
                    }
                },
                onSignInClicked = onSignInClicked,
                onSignUpClicked = onSignUpClicked,
                isPortrait = !isLandscape,
                showSignUp = userProfile.isGuest(),
                appVersion = appVersion,
                onFinishRefreshing = { isTrigger = false },
                onProgramClicked = onProgramClicked,
                onPlayMedia = onPlayMedia,
                restartApp = restartApp,
                navToSubscription = navToSubscription,
            )
        }
    }

    // Placed after SwipeRefresh so it draws over the content; confirm and dismiss both run the
    // stored action, which calls the section's own dismiss before clearing the error.
    with(showDialog) {
        if (hasDisplayableContent()) {
            ErrorPopupDialog(
                errorModel = showDialog,
                confirmText = stringResource(R.string.common_mobile_ok),
                onConfirmClick = dismissAction,
                onDismissClick = dismissAction
            )
        }
    }
}
