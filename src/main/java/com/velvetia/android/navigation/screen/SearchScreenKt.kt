/*
 * Builds the search screen in Compose: the public SearchScreen connects SearchViewModel's paged
 * results and keyword-history flow to a private SearchScreen overload, and turns paging refresh
 * errors into popup dialogs and log entries. The private overload keeps the query text and a focus
 * flag in saveable state, and that flag decides what shows under the field: the recent-keyword
 * list (or a prompt when history is empty), or the loading spinner or results grid. Each text edit
 * runs a search. Losing focus by tap, scroll or the IME search key switches to results. The
 * keyword is saved to history on the IME search key, on result scroll or tap, and on a recent-item
 * tap.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package com.velvetia.android.navigation.screen

import android.content.res.Configuration
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search as SearchIcon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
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
import com.melleto.networkservice.model.Search
import com.melleto.networkservice.response.DefaultResponse
import com.velvetia.android.R
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.component.grid.widthForColumns
import com.velvetia.android.component.list_item.Thumbnail
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.util.Logger
import com.velvetia.android.util.ThumbnailOrientation
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.SearchViewModel
import java.net.ConnectException
import kotlinx.coroutines.delay

/**
 * Public entry that reads paging results and keyword history from the Hilt-provided view model,
 * passes them into the private overload with callbacks bound to the view model, and then renders a
 * dialog for any refresh error.
 */
@Composable
fun SearchScreen(
    showAppbar: Boolean = true,
    onResultClick: (String) -> Unit = {},
    restartApp: () -> Unit,
    viewModel: SearchViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // collectAsLazyPagingItems subscribes to the view model's paging flow, so items recomposes
    // this screen whenever pages or load states change.
    val items = viewModel.pagingResults.collectAsLazyPagingItems()
    val recentSearches by viewModel.keywordHistoryFlow.collectAsState()
    // Loading is read from the source refresh state, while the error check below reads the
    // combined refresh state; the spinner and the error dialogs therefore follow two separate
    // fields of loadState.
    val isLoading = items.loadState.source.refresh == LoadState.Loading

    with(viewModel) {
        // The call sits directly in the composable body rather than in an effect, so the history
        // is re-extracted on every recomposition of this function.
        extractSearchKeywordHistory()
        // Keyed on Unit, so the screen-view event is logged once each time this screen enters
        // composition, not on recompositions.
        LaunchedEffect(Unit) {
            AnalyticsTracker.logScreenView("SEARCH")
        }
        // The callbacks refresh the history right after a search or removal, so recentSearches
        // reflects the change without waiting for another trigger.
        SearchScreen(
            showAppbar = showAppbar,
            isLoading = isLoading,
            searchResults = items,
            recentSearches = recentSearches,
            onSearch = {
                requestSearch(q = it)
                extractSearchKeywordHistory()
                AnalyticsTracker.logSearchEvent("search", searchTerm = it)
            },
            onRemoveRecent = {
                removeFromSearchKeywordHistory(it)
                extractSearchKeywordHistory()
            },
            onResultClick = onResultClick,
            onAddRecent = { addToSearchKeywordHistory(it) },
        )

        // 검색 결과 조회 Response 예외처리
        if (items.loadState.refresh is LoadState.Error) {
            // The cast cannot fail because the enclosing if has just checked that refresh is
            // LoadState.Error.
            val errorCode = items.loadState.refresh as LoadState.Error
            val error = errorCode.error

            // Three outcomes: a connectivity failure shows the no-internet popup, a token error is
            // parsed as a server response, and any other throwable shows a generic alert built
            // from its message.
            when (error) {
                is NoConnectivityException, is ConnectException -> ErrorPopupDialog(
                    errorModel = ErrorModel.createNoInternetError(context, ErrorCode.Location.REQUEST_SEARCH),
                    confirmText = stringResource(R.string.common_mobile_ok),
                    onConfirmClick = { clearError() },
                    onDismissClick = { clearError() }
                )
                is TokenErrorException -> {
                    // The token exception's message is expected to hold a JSON body, which Gson
                    // maps into DefaultResponse to get the code, title and messages used below.
                    val response = Gson()
                        .fromJson(error.message, DefaultResponse::class.java)

                    // Matching is by substring on the code's string form. The profile-token check
                    // runs first, so if both codes are present, only clearProfile is
                    // called.
                    LaunchedEffect(error) {
                        // The effect is keyed on the error object, so the profile-clear or logout
                        // call runs once per distinct error, even though the dialogs below are
                        // emitted on every recomposition.
                        with(response.code) {
                            when {
                                contains(ErrorCode.Type.INVALID_PROFILE_TOKEN.code.toString()) -> {
                                    clearProfile()
                                }
                                contains(ErrorCode.Type.INVALID_TOKEN.code.toString()) -> {
                                    logoutUser()
                                }
                            }
                        }
                    }

                    when {
                        // Only the "__default" key produces a dialog, and one dialog is emitted
                        // per such entry. A non-empty map without that key shows nothing, while an
                        // empty map falls through to the title-only dialog.
                        response.messages.isNotEmpty() -> {
                            response.messages.forEach { (key, value) ->
                                when (key) {
                                    "__default" -> {
                                        // Back press and outside taps are disabled, so the only
                                        // way out is confirm, which restarts the app and then
                                        // clears the error state.
                                        AlertPopupDialog(
                                            title = response.title,
                                            message = value,
                                            errorCode = response.code,
                                            confirmText = stringResource(R.string.common_mobile_ok),
                                            onConfirmClick = {
                                                restartApp()
                                                clearError()
                                            },
                                            properties = DialogProperties(
                                                dismissOnBackPress = false,
                                                dismissOnClickOutside = false
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        else -> {
                            // Same non-dismissible restart dialog, used when the response carries
                            // no messages, so it shows only the title and code.
                            AlertPopupDialog(
                                title = response.title,
                                message = "",
                                errorCode = response.code,
                                confirmText = stringResource(R.string.common_mobile_ok),
                                onConfirmClick = {
                                    restartApp()
                                    clearError()
                                },
                                properties = DialogProperties(
                                    dismissOnBackPress = false,
                                    dismissOnClickOutside = false
                                )
                            )
                        }
                    }
                }
                else -> {
                    // No click handlers are passed here, so this branch never calls clearError or
                    // restartApp; the default DialogProperties are used.
                    AlertPopupDialog(
                        message = error.message ?: "",
                        confirmText = stringResource(R.string.common_mobile_ok),
                        properties = DialogProperties()
                    )
                }
            }

            // This runs in the composable body, so the error is logged and reported again on each
            // recomposition while refresh stays in the error state.
            val logMessage = "[SearchScreen] LoadState.Error: ${error.message}"
            Logger.error(
                "SearchScreen",
                logMessage,
                throwable = Throwable(logMessage),
                report = Logger.buildReport(message = logMessage)
            )
        }
    }
}

/**
 * Stateless toward the view model: it receives results, history and callbacks, and owns only the
 * UI state for query text and focus. textFocus selects between the history view and the results
 * view.
 */
@Composable
private fun SearchScreen(
    showAppbar: Boolean = true,
    isLoading: Boolean = false,
    searchResults: LazyPagingItems<Search>? = null,
    recentSearches: ArrayList<String> = arrayListOf(""),
    onSearch: (String) -> Unit = {},
    onRemoveRecent: (String) -> Unit = {},
    onResultClick: (String) -> Unit = {},
    onAddRecent: (String) -> Unit = {},
) {
    // rememberSaveable keeps the focus flag and query across configuration changes. SearchField
    // relies on a restored true focus flag to request focus again.
    val textFocus = rememberSaveable { mutableStateOf(false) }
    val textQuery = rememberSaveable { mutableStateOf("") }
    val showRecent = rememberSaveable { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Used only to choose the side padding width when the app bar is hidden.
    val isLandscape = LocalConfiguration.current.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
    // With the app bar shown there is no extra padding. Otherwise it is 2 grid columns wide in
    // landscape and 1 in portrait.
    val padding = when {
        showAppbar -> 0.dp
        else -> widthForColumns(when {
            isLandscape -> 2
            else -> 1
        })
    }

    // 통합된 background 렌더링 레이아웃
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = LocalGridConfiguration.current.horizontalMargin,
                top = 17.dp,
                end = LocalGridConfiguration.current.horizontalMargin
            )
            .background(ODKColors.gray950)
    ) {
        // onChange runs a search on every edit and sets textFocus to false while the field keeps
        // real focus. Typing therefore switches the view to results without dismissing the
        // keyboard.
        SearchField(
            textQuery = textQuery,
            textFocus = textFocus,
            keyboardController = keyboardController,
            onChange = {
                onSearch(it)
                textFocus.value = false
            },
            onClear = {
                focusManager.clearFocus()
                textFocus.value = false
                textFocus.value = true
                textQuery.value = ""
            },
            onSearch = onAddRecent
        )
        // An indication-free click area under the field: tapping empty space drops focus and flips
        // the view back to results.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    focusManager.clearFocus()
                    textFocus.value = false
                }
        ) {
            // The gap under the field is 24 dp with the app bar and 32 dp without it.
            Spacer(modifier = Modifier.size(if (showAppbar) 24.dp else 32.dp))
            when {
                textFocus.value -> {
                    // 최근 검색 리스트 컴포넌트 렌더링
                    when {
                        // With an empty history, the prompt text takes the place of the list. The
                        // padding computed above keeps both aligned with the grid columns.
                        recentSearches.isEmpty() -> {
                            DefaultSearch(
                                modifier = Modifier
                                    .padding(start = padding, end = padding)
                            )
                        }
                        else -> {
                            // Tapping a keyword copies it into the field, runs the search, leaves
                            // history mode and saves it back to history, so it behaves like typing
                            // the keyword and pressing search.
                            RecentSearches(
                                modifier = Modifier
                                    .padding(start = padding, end = padding),
                                focusManager = focusManager,
                                textFocus = textFocus,
                                recentSearches = recentSearches,
                                onItemClick = {
                                    AnalyticsTracker.logAppFlyerEvent("Keyword Search:$it")
                                    onSearch(it)
                                    textQuery.value = it
                                    textFocus.value = false
                                    focusManager.clearFocus()
                                    onAddRecent(it)
                                },
                                onRemove = onRemoveRecent
                            )
                        }
                    }
                }
                else -> {
                    // 검색 리스트 렌더링
                    when {
                        // The spinner replaces the whole results grid for as long as the source
                        // refresh is loading.
                        isLoading -> LoadingIcon()
                        else -> {
                            // 같은 검색어가 최근 검색에 중복 저장되지 않도록 마지막 저장값을 기억
                            var keyword = ""

                            // Each result tap logs the current field text rather than the item,
                            // then forwards the item's slug to the outer onResultClick.
                            SearchResults(
                                showAppbar = showAppbar,
                                focusManager = focusManager,
                                keyboardController = keyboardController,
                                searchResults = searchResults,
                                onItemClick = {
                                    AnalyticsTracker.logAppFlyerEvent("Keyword Search:" + textQuery.value)
                                    onResultClick(it)
                                },
                                onSaveKeyword = {
                                    if (textQuery.value.isNotEmpty() && textQuery.value != keyword) {
                                        // keyword is a plain local rather than remembered state,
                                        // so it resets whenever this branch recomposes. Example:
                                        // with query "cat" and keyword "", the first scroll frame
                                        // saves "cat", and later calls through the same lambda see
                                        // keyword equal to "cat" and skip.
                                        keyword = textQuery.value
                                        onAddRecent(textQuery.value)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * A spinner that rotates the loading drawable from 0 to 360 degrees every 500 ms and repeats
 * without end. Because 360 and 0 degrees look the same, the restart is seamless.
 */
@Composable
private fun LoadingIcon() {
    val infiniteTransition = rememberInfiniteTransition()
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 500, easing = FastOutSlowInEasing)
        )
    )

    // The Box fills the area and pins the icon 100 dp from the top, centred horizontally.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 100.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_loading_indicator),
            contentDescription = "loading",
            modifier = Modifier.rotate(angle)
        )
    }
}

/**
 * Centred hint shown when the field is focused but there is no keyword history.
 */
@Composable
private fun DefaultSearch(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.common_mobile_search_msg),
            color = ODKColors.gray400,
            style = ODKTextStyleBody2.regular
        )
    }
}

/**
 * Heading plus a scrollable list of past keywords. Scrolling the list clears focus and sets
 * textFocus false, which makes the parent switch from this list to the results view.
 */
@Composable
private fun RecentSearches(
    modifier: Modifier = Modifier,
    focusManager: FocusManager,
    textFocus: MutableState<Boolean>,
    recentSearches: ArrayList<String>,
    onItemClick: (String) -> Unit = {},
    onRemove: (String) -> Unit = {}
) {
    Column(
        modifier = modifier
    ) {
        Text(
            text = stringResource(R.string.common_mobile_recent_searches),
            color = ODKColors.gray400,
            style = Title3TextStyle.bold
        )
        Spacer(modifier = Modifier.size(24.dp))

        if (recentSearches.isNotEmpty()) {
            val listState = rememberLazyListState()
            // 스크롤 시 포커스 해제
            if (listState.isScrollInProgress) {
                // This check runs during composition: once isScrollInProgress turns true and
                // triggers a recomposition, focus is dropped.
                focusManager.clearFocus()
                textFocus.value = false
            }
            LazyColumn(state = listState) {
                // toMutableList copies the history into a new list, so the items block iterates
                // its own list rather than the caller's ArrayList.
                val searches = recentSearches.toMutableList()

                items(searches) { keyword ->
                    RecentSearchItem(
                        keyword = keyword,
                        onClick = onItemClick,
                        onRemove = onRemove
                    )
                }
            }
        }
    }
}

/**
 * One history row: the keyword takes 90% of the width and selects it, and the close icon takes the
 * remaining 10% and removes it.
 */
@Composable
private fun RecentSearchItem(keyword: String,
                             onClick: (String) -> Unit = {},
                             onRemove: (String) -> Unit = {}) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both halves are 30 dp tall with no ripple, so the touch areas match the row height but
        // give no visual feedback.
        Box(
            modifier = Modifier
                .weight(0.9f)
                .height(30.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { onClick(keyword) }
                )
        ) {
            Text(
                text = keyword,
                color = ODKColors.gray100,
                style = ODKTextStyleBody2.regular
            )
        }
        Box(
            modifier = Modifier
                .weight(0.1f)
                .height(30.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { onRemove(keyword) }
                ),
            contentAlignment = Alignment.CenterEnd
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = "Close Icon",
                modifier = Modifier.size(20.dp),
                tint = ODKColors.gray400
            )
        }
    }
}

/**
 * The text field holding the query. It mirrors real focus into textFocus, runs a search on each
 * edit and on the IME search key, and may request focus with the keyboard when it enters
 * composition.
 */
@Composable
private fun SearchField(
    textQuery: MutableState<String>,
    textFocus: MutableState<Boolean>,
    keyboardController: SoftwareKeyboardController?,
    onChange: (String) -> Unit = {},
    onClear: () -> Unit = {},
    onSearch: (String) -> Unit = {},
) {
    // requestInitialFocus is plain remember, so it resets to true on recreation, while textFocus
    // is restored from saved state.
    val focus = remember { FocusRequester() }
    // 포커스가 한 번 해제되면 이후로는 자동 포커스를 요청하지 않음
    val requestInitialFocus = remember { mutableStateOf(true) }
    // Effects run after composition, so this write happens before the effect below reads the flag.
    // With textFocus false on entry, as on a first launch, the effect returns without requesting
    // focus. Focus is requested only when textFocus is restored as true.
    if (!textFocus.value) {
        requestInitialFocus.value = false
    }
    // Keyed on the remembered FocusRequester, so it runs once per entry into composition. The 100
    // ms delay gives the focus request time to take effect before the keyboard is asked to show.
    LaunchedEffect(focus) {
        if (!requestInitialFocus.value) {
            return@LaunchedEffect
        } else {
            focus.requestFocus()
            delay(100)
            keyboardController?.show()
        }
    }

    // Each edit stores the text and then calls onChange, which searches. Deleting down to an empty
    // string also triggers a search with the empty query.
    TextField(
        value = textQuery.value,
        onValueChange = {
            textQuery.value = it
            onChange(it)
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(55.dp)
            .focusRequester(focus)
            .onFocusChanged {
                // Only actual focus changes call this. Gaining focus sets textFocus true and
                // brings back the history view; losing it switches to results.
                textFocus.value = it.isFocused
            },
        textStyle = ODKTextStyleBody2.regular,
        placeholder = {
            when {
                // The placeholder is hidden while the field is focused and shown only when it is
                // unfocused.
                textFocus.value -> Unit
                else -> {
                    Text(
                        text = stringResource(R.string.common_mobile_search),
                        color = ODKColors.gray400,
                        style = ODKTextStyleBody2.regular
                    )
                }
            }
        },
        leadingIcon = {
            Icon(imageVector = Icons.Default.SearchIcon, contentDescription = null)
        },
        trailingIcon = {
            // 검색어가 비어있다면 x 버튼 렌더링 생략
            when {
                // The clear icon exists only while there is text. It empties the query first, then
                // runs onClear, which ends up showing the history view.
                textQuery.value.isNotEmpty() -> {
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "Close Icon",
                        modifier = Modifier
                            .clickable {
                                textQuery.value = ""
                                onClear()
                            },
                        tint = ODKColors.gray400
                    )
                }
            }
        },
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Search
        ),
        keyboardActions = KeyboardActions(
            onSearch = {
                onChange(textQuery.value)
                keyboardController?.hide()
                onSearch(textQuery.value)
            }
        ),
        singleLine = true,
        shape = RoundedCornerShape(6.dp),
        colors = TextFieldDefaults.textFieldColors(
            cursorColor = ODKColors.surfaceVariant,
            focusedIndicatorColor = Color.DarkGray,
            unfocusedIndicatorColor = Color.DarkGray
        )
    )
}

/**
 * A three-column paged grid of results, or a no-results message. Scrolling the grid hides the
 * keyboard, clears focus and asks the parent to save the current keyword.
 */
@Composable
private fun SearchResults(
    showAppbar: Boolean = true,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    searchResults: LazyPagingItems<Search>?,
    onItemClick: (String) -> Unit = {},
    onSaveKeyword: () -> Unit = {},
) {
    // The grid state is remembered here, so isScrollInProgress can be read during composition to
    // drive the keyboard and focus handling below.
    val scrollableState = rememberLazyGridState()

    // 스크롤 시 키보드와 포커스 해제 후 검색어 저장
    when {
        // Evaluated on each recomposition while a scroll is in progress, so onSaveKeyword may run
        // many times per gesture. The parent's keyword check makes the extra calls no-ops.
        scrollableState.isScrollInProgress -> {
            keyboardController?.hide()
            focusManager.clearFocus()
            onSaveKeyword()
        }
    }

    when {
        (searchResults != null) && (searchResults.itemCount == 0) -> {
            // Shown only when a results object exists and holds zero items; a null searchResults
            // falls through to an empty grid instead.
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.common_mobile_no_search_result_msg),
                    color = ODKColors.gray400,
                    style = ODKTextStyleBody2.regular
                )
            }
        }
        else -> {
            // Three fixed columns with 8 dp gaps both ways. For example, a 10-item page fills four
            // rows, and the last row holds one item.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                state = scrollableState,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (searchResults != null) {
                    // Indexing searchResults lets the paging library load the next page as items
                    // near the end are read. A null placeholder renders nothing in its cell.
                    items(searchResults.itemCount) { index ->
                        searchResults[index]?.let { item ->
                            SearchResultItem(
                                item = item,
                                onClick = {
                                    onSaveKeyword()
                                    onItemClick(it)
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

// Written from its caller: one result as a portrait thumbnail; a tap hands on the program slug.
@Composable
private fun SearchResultItem(item: Search, onClick: (String) -> Unit) {
    // A tap passes item.slug to onClick, which the grid wraps to save the keyword before opening
    // the result. A missing images object or portrait URI is turned into an empty uri by orEmpty.
    Thumbnail(
        modifier = Modifier.clickable { onClick(item.slug) },
        enabled = true,
        orientation = ThumbnailOrientation.PORTRAIT,
        uri = item.images?.portrait.orEmpty(),
        contentDescription = item.title
    )
}
