/*
 * Renders the favorites tab as three overloaded FavoritesScreen composables that call each other
 * from the outside in. The outer one watches the profile flow and shows either a sign-in prompt
 * for guests or the view-model-backed screen. The middle one collects paged favorites from
 * FavoritesViewModel and shows a spinner during refresh or the list. It also shows the clear-all
 * confirmation and turns refresh errors into dialogs. The inner one picks an empty placeholder or
 * a lazy grid. Two flags link the layers: needToShowClear is created outside, written by the inner
 * layer from the item count and read by the app bar, while showClearPopup is set by the app bar
 * and reset through a dismiss callback.
 */
package com.velvetia.android.navigation.screen

import android.content.res.Configuration
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.gson.Gson
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.NoConnectivityException
import com.melleto.networkservice.TokenErrorException
import com.melleto.networkservice.model.FavoritesProgram
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.isGuest
import com.melleto.networkservice.response.DefaultResponse
import com.velvetia.android.UserPreferences
import com.velvetia.android.R
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.grid.LocalGridConfiguration as LocalGridSpec
import com.velvetia.android.component.grid.widthForColumns as gridSpanWidth
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.ODKColors.blue as Blue
import com.velvetia.android.ui.theme.ODKColors.gray600 as Gray600
import com.velvetia.android.ui.theme.ODKColors.gray700 as Gray700
import com.velvetia.android.ui.theme.ODKColors.gray100 as OnGray700
import com.velvetia.android.ui.theme.ODKColors.white as White
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.Logger
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.analytics.KcpAnalytics
import com.velvetia.android.viewmodel.FavoritesViewModel
import java.net.ConnectException

/**
 * Entry point that owns the clear-all UI state, so the app bar drawn here and the list drawn two
 * layers deeper work on the same flags; both are rememberSaveable and survive configuration
 * changes.
 */
@Composable
fun FavoritesScreen(
    isGrid: Boolean = true,
    onItemClick: (String) -> Unit = {},
    onRetryClick: () -> Unit = {},
    onSignInClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onAllCleared: () -> Unit = {},
    onTokenErrorClick: () -> Unit = {}
) {
    // collectAsState recomposes whenever the profile flow emits, so a switch between guest and
    // signed-in swaps the branch below without any extra wiring.
    val userProfile = ProfileManager.userProfileFlow.collectAsState().value
    // Landscape is treated as the large layout; here it only affects the width picked for the
    // guest prompt.
    val isLarge = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Kept as a MutableState object rather than a delegate so it can be handed down and written by
    // the innermost FavoritesScreen; that write recomposes the app bar subtitle here.
    val needToShowClear = rememberSaveable { mutableStateOf(false) }
    var showClearPopup by rememberSaveable { mutableStateOf(false) }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxSize(),
    ) {
        // The subtitle shows the clear-all label only while the list has items; the action click
        // just raises showClearPopup, which the middle layer reads to show the confirmation
        // dialog.
        TitleAppBar(
            title = stringResource(id = R.string.common_mobile_favorites),
            subtitle = if (needToShowClear.value) stringResource(id = R.string.common_mobile_clear_all) else "",
            showBackButton = isGrid,
            onBackClick = onBackClick,
            onActionClick = { showClearPopup = true }
        )

        // hiltViewModel is only called in the signed-in branch, so a guest never obtains a
        // FavoritesViewModel from this screen.
        when (userProfile.isGuest()) {
            true -> {
                // Width is measured in grid columns, and isGrid is checked before isLarge, so grid
                // mode uses 5 columns plus 8dp even in landscape. Otherwise landscape uses 4 and
                // portrait uses 6.
                val width = when {
                    isGrid -> gridSpanWidth(5) + 8.dp
                    isLarge -> gridSpanWidth(4)
                    else -> gridSpanWidth(6)
                }
                // The start margin follows the grid spec only in grid mode and is a fixed 8dp
                // otherwise; the end margin always follows the grid spec.
                val startPadding = if (isGrid) LocalGridSpec.current.horizontalMargin else 8.dp
                val endPadding = LocalGridSpec.current.horizontalMargin
                AddToFavoritesScreen(
                    modifier = Modifier
                        .width(width)
                        .padding(
                            start = startPadding,
                            top = 16.dp,
                            end = endPadding
                        ),
                    onClick = onSignInClick,
                )
            }
            false -> {
                // hiltViewModel returns the FavoritesViewModel scoped to the nearest
                // ViewModelStoreOwner, so recompositions reuse the same instance and its paging
                // data.
                FavoritesScreen(
                    isGrid = isGrid,
                    userProfile = userProfile,
                    needToShowClear = needToShowClear,
                    showClearPopup = showClearPopup,
                    viewModel = hiltViewModel<FavoritesViewModel>(),
                    onClearPopupDismissClicked = { showClearPopup = false },
                    onItemClick = onItemClick,
                    onRetryClick = onRetryClick,
                    onAllCleared = onAllCleared,
                    onTokenErrorClick = onTokenErrorClick,
                )
            }
        }
    }
}

/**
 * Connects FavoritesViewModel to the UI: it drives refreshes and profile reloads through effects,
 * picks between spinner and list, and shows the clear-all and error dialogs on top.
 */
@Composable
fun FavoritesScreen(
    isGrid: Boolean = true,
    userProfile: UserProfile,
    needToShowClear: MutableState<Boolean>,
    showClearPopup: Boolean,
    onClearPopupDismissClicked: () -> Unit,
    onItemClick: (String) -> Unit = {},
    onRetryClick: () -> Unit = {},
    onAllCleared: () -> Unit = {},
    onTokenErrorClick: () -> Unit = {},
    viewModel: FavoritesViewModel,
) {
    // Collecting here ties the paging flow to this composition; list exposes both the loaded items
    // and their load states for the checks below.
    val list: LazyPagingItems<FavoritesProgram> = viewModel.pagingData.collectAsLazyPagingItems()

    // The spinner keys off the source's refresh state, while the error and reset checks further
    // down read the combined refresh state.
    val isLoading = list.loadState.source.refresh == LoadState.Loading
    // A change of this value restarts the refresh effect below; only a change to true triggers
    // list.refresh().
    val refreshRequested = viewModel.refreshing.collectAsState().value

    // 에러가 발생하면 목록을 그리지 않음
    var hasError by rememberSaveable { mutableStateOf(false) }
    // Passed down as isLarge, so in portrait without grid mode the list uses 2 columns instead of
    // 3.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Reads the same refreshing flow as refreshRequested, so a single true value both refreshes
    // the list and calls onAllCleared.
    val favoritesCleared = viewModel.refreshing.collectAsState(initial = false).value
    val context = LocalContext.current

    // Keyed on Unit, so the screen view is logged once per entry into composition and not on
    // recompositions.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logScreenView("FAVORITES")
    }

    // Setting refreshing back to false restarts this effect but does nothing; a refresh needs a
    // change from false to true.
    LaunchedEffect(refreshRequested) {
        if (refreshRequested) list.refresh()
    }

    // Notifies the caller after the view model reports the clear; the effect only restarts when
    // the value changes.
    LaunchedEffect(favoritesCleared) {
        if (favoritesCleared) onAllCleared()
    }

    // Runs on first composition and again whenever the collected profile changes; the request and
    // the error log both run only when a user token is stored.
    LaunchedEffect(userProfile) {
        // 즐겨찾기 정보 갱신
        if (UserPreferences.userToken.isNotEmpty()) {
            viewModel.requestUserProfile(context)
            viewModel.logUserProfileError(ErrorCode.Location.FAVORITES, ErrorCode.Type.USER_PROFILE)
        }
    }

    when {
        // Branch order matters: loading wins over everything, the list draws only without an
        // error, and in the error state nothing draws here; the dialogs further down cover that
        // case.
        isLoading -> {
            // Turns 0 to 360 degrees in 500 ms with linear easing and restarts, which is one full
            // turn of the icon every half second.
            val transition = rememberInfiniteTransition()

            val angle by transition.animateFloat(
                initialValue = 0F,
                targetValue = 360F,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 500,
                        easing = LinearEasing
                    )
                )
            )

            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_loading_indicator),
                    contentDescription = "loading",
                    modifier = Modifier.rotate(angle)
                )
            }
        }
        // hasError is assigned further down in this same function, so a change there shows up here
        // on the following recomposition.
        !hasError -> {
            val startPadding = if (isGrid) LocalGridSpec.current.horizontalMargin else 8.dp
            val endPadding = LocalGridSpec.current.horizontalMargin

            // The wrapped click sets the analytics collection name to "Favorite" before forwarding
            // the program id, so each open from this list is tagged with it.
            FavoritesScreen(
                modifier = Modifier.padding(
                    start = startPadding,
                    top = 16.dp,
                    end = endPadding
                ),
                isGrid = isGrid,
                needToShowClear = needToShowClear,
                pagingItems = list,
                isLarge = isLandscape,
                onItemClick = {
                    KcpAnalytics.setCollectionName("Favorite")
                    onItemClick(it)
                },
                onEmptyClick = onRetryClick
            )
        }
    }

    // Confirm asks the view model to clear all favorites; cancel resets the outer flag through
    // onClearPopupDismissClicked.
    if (showClearPopup) {
        AlertPopupDialog(
            title = stringResource(id = R.string.account_mobile_clear_all_favorites_title),
            message = stringResource(id = R.string.account_mobile_clear_all_favorites_msg),
            confirmText = stringResource(id = R.string.account_mobile_remove),
            onConfirmClick = {
                viewModel.clearAllUserFavorites(context)
            },
            dismissText = stringResource(id = R.string.common_mobile_cancel),
            onDismissClick = { onClearPopupDismissClicked() }
        )
    }

    // Only a completed refresh clears the flag; while a new refresh is loading, hasError keeps its
    // last value.
    if (list.loadState.refresh is LoadState.NotLoading) hasError = false
    if (list.loadState.refresh is LoadState.Error) {
        // Set back to false once a later refresh completes. It is saveable, so it also survives
        // configuration changes.
        hasError = true

        // The cast is backed by the is-check on the same refresh state just above.
        val error = (list.loadState.refresh as LoadState.Error).error

        // Dispatches on the failure type: connectivity failures get the no-internet text, token
        // errors get a server-described dialog, and everything else shows the raw exception
        // message.
        when (error) {
            is NoConnectivityException, is ConnectException -> {
                // Both confirm and dismiss call clearError, so either way out of the dialog resets
                // the error in the view model.
                AlertPopupDialog(
                    message = ErrorModel.createNoInternetError(
                        context,
                        ErrorCode.Location.REQUEST_FAVORITES
                    ).message,
                    confirmText = stringResource(id = R.string.common_mobile_ok),
                    onConfirmClick = { viewModel.clearError() },
                    onDismissClick = { viewModel.clearError() }
                )
            }
            is TokenErrorException -> {
                // The token error's message is parsed as a DefaultResponse JSON body, and its
                // title, code and messages feed the dialog and the session action.
                val gson = Gson()
                val defaultResponse =
                    gson.fromJson(error.message, DefaultResponse::class.java)
                val code = defaultResponse.code
                // Keyed on the error object, so the clear or logout runs once per distinct error
                // instead of on every recomposition. The checks are substring matches in order, so
                // a code matching both only clears the profile.
                LaunchedEffect(error) {
                    when {
                        code.contains(ErrorCode.Type.INVALID_PROFILE_TOKEN.code.toString()) -> viewModel.clearProfile()
                        code.contains(ErrorCode.Type.INVALID_TOKEN.code.toString()) -> viewModel.logoutUser()
                    }
                }

                // messages is a key-to-text map, and only the "__default" entry produces a dialog;
                // a non-empty map without that key shows no dialog.
                if (defaultResponse.messages.isNotEmpty()) {
                    defaultResponse.messages.forEach { (key, message) ->
                        when (key) {
                            "__default" -> {
                                // Back press and outside taps are disabled, so the only way out is
                                // OK, which calls onTokenErrorClick and then clearError.
                                AlertPopupDialog(
                                    title = defaultResponse.title,
                                    message = message,
                                    errorCode = code,
                                    confirmText = stringResource(id = R.string.common_mobile_ok),
                                    onConfirmClick = {
                                        onTokenErrorClick()
                                        viewModel.clearError()
                                    },
                                    properties = DialogProperties(
                                        dismissOnBackPress = false,
                                        dismissOnClickOutside = false
                                    ),
                                )
                            }
                        }
                    }
                } else {
                    // Same blocking dialog when the response carries no messages, with the title
                    // and code only.
                    AlertPopupDialog(
                        title = defaultResponse.title,
                        message = "",
                        errorCode = code,
                        confirmText = stringResource(id = R.string.common_mobile_ok),
                        onConfirmClick = {
                            onTokenErrorClick()
                            viewModel.clearError()
                        },
                        properties = DialogProperties(
                            dismissOnBackPress = false,
                            dismissOnClickOutside = false
                        ),
                    )
                }
            }
            else -> {
                // A null message becomes empty text; default DialogProperties allow back press and
                // outside tap, which go to onDismissClick and clearError.
                AlertPopupDialog(
                    message = error.message ?: "",
                    confirmText = stringResource(id = R.string.common_mobile_ok),
                    onConfirmClick = { viewModel.clearError() },
                    onDismissClick = { viewModel.clearError() },
                    properties = DialogProperties()
                )
            }
        }

        // Runs during composition, not in an effect, so it logs again on every recomposition that
        // finds the refresh in error.
        val logMessage = "[FavoriteScreen] LoadState.Error: ${error.message}"
        Logger.error(
            "FavoriteScreen",
            logMessage,
            throwable = Throwable("$logMessage $error"),
            report = Logger.buildReport(message = logMessage)
        )
    }
}

/**
 * Sign-in prompt for guests; the column scrolls so the button stays reachable when a landscape
 * screen is too short for the fixed spacers.
 */
@Composable
internal fun AddToFavoritesScreen(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    Column(
        modifier = modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(40.dp))
        Image(
            painter = painterResource(id = R.drawable.ic_bookmark),
            contentDescription = "Bookmark",
            modifier = Modifier.size(56.dp)
        )
        Spacer(modifier = Modifier.size(32.dp))
        Text(
            text = stringResource(id = R.string.account_mobile_add_to_favorites_title),
            style = Title2TextStyle.bold,
            color = Gray700,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.size(16.dp))
        Text(
            text = stringResource(id = R.string.account_mobile_add_to_favorites_msg),
            style = ODKTextStyleBody1.regular,
            color = Gray600,
            textAlign = TextAlign.Center,
            maxLines = 2
        )
        Spacer(modifier = Modifier.size(32.dp))

        // Material buttonColors takes background then content colour, so this is a blue button
        // with white text.
        Button(
            onClick = onClick,
            modifier = Modifier
                .height(48.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                Blue,
                White
            )
        ) {
            Text(text = stringResource(R.string.common_mobile_sign_in))
        }
    }
}

/**
 * Same layout as the guest prompt but without scrolling; its button is wired by the middle layer
 * to onRetryClick.
 */
@Composable
internal fun EmptyFavoritesScreen(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    Column(
        modifier = modifier.fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(40.dp))
        Image(
            painter = painterResource(id = R.drawable.ic_bookmark),
            contentDescription = "Bookmark",
            modifier = Modifier.size(56.dp)
        )
        Spacer(modifier = Modifier.size(32.dp))
        Text(
            text = stringResource(id = R.string.account_mobile_favorites_list_empty_title),
            style = Title2TextStyle.bold,
            color = Gray700,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.size(16.dp))
        Text(
            text = stringResource(id = R.string.account_mobile_favorites_list_empty_msg),
            style = ODKTextStyleBody1.regular,
            color = Gray600,
            textAlign = TextAlign.Center,
            maxLines = 2
        )
        Spacer(modifier = Modifier.size(32.dp))

        // Background Gray700 with OnGray700 text sets it apart from the blue sign-in button.
        Button(
            onClick = onClick,
            modifier = Modifier
                .height(48.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                Gray700,
                OnGray700
            )
        ) {
            Text(text = stringResource(R.string.account_mobile_start_browsing))
        }
    }
}

/**
 * Chooses between the empty placeholder and the grid from itemCount and reports the outcome
 * through needToShowClear, which controls the clear-all label in the app bar.
 */
@Composable
internal fun FavoritesScreen(
    modifier: Modifier = Modifier,
    isGrid: Boolean = true,
    needToShowClear: MutableState<Boolean> = mutableStateOf(false),
    pagingItems: LazyPagingItems<FavoritesProgram>,
    isLarge: Boolean = false,
    onItemClick: (String) -> Unit = { },
    onEmptyClick: () -> Unit = {}
) {
    when (pagingItems.itemCount) {
        0 -> {
            // Writing false here hides the clear-all label in the outer app bar once the list is
            // empty.
            needToShowClear.value = false

            // Same width rule as the guest prompt: 5 columns plus 8dp in grid mode, 4 in
            // landscape, and 6 otherwise.
            val width = when {
                isGrid -> gridSpanWidth(5) + 8.dp
                isLarge -> gridSpanWidth(4)
                else -> gridSpanWidth(6)
            }

            EmptyFavoritesScreen(
                modifier = Modifier.width(width),
                onClick = onEmptyClick
            )
        }
        else -> {
            // Written on each composition with items, so the label comes back as soon as items
            // load again.
            needToShowClear.value = true

            // 3 columns in grid mode or landscape, otherwise 2; in portrait without grid mode, 10
            // favorites fill 5 rows.
            LazyVerticalGrid(
                columns = GridCells.Fixed(
                    if (isGrid || isLarge) 3
                    else 2
                ),
                modifier = modifier,
                state = rememberLazyGridState(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Reading pagingItems[index] lets Paging load more pages near the end; a null
                // entry is a placeholder and leaves its cell empty.
                items(
                    count = pagingItems.itemCount,
                ) { index: Int ->
                    pagingItems[index]?.let { program ->
                        FavoritesProgramItem(
                            item = program,
                            isGrid = isGrid,
                            onClick = onItemClick
                        )
                    }
                }
            }
        }
    }
}
