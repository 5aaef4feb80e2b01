/*
 * Renders a category as one lazy grid: a cover item, an options bar when filters exist, then the
 * paged programs or their placeholders. Filters arrive from HomeCategoryViewModel as LiveData
 * after requestCategory. Each choice in the options bar goes through select, which stores it and
 * asks the model to reload programs, and the grid then collects the replaced paging flow. Errors
 * reported by the cover are held in local state and shown in a dialog whose buttons both run the
 * cover's dismiss and clear the error.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.melleto.networkservice.model.CoverItem
import com.melleto.networkservice.model.ProgramListItem
import com.melleto.networkservice.model.Video
import com.velvetia.android.R
import com.velvetia.android.component.category.SelectedCategoryOptions
import com.velvetia.android.component.category.options.CategoryOptionState
import com.velvetia.android.component.category.options.rememberCategoryOptionState
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.component.list_item.Thumbnail
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.util.ThumbnailOrientation
import com.velvetia.android.viewmodel.HomeCategoryViewModel
import java.time.LocalDateTime
import java.time.OffsetDateTime

/**
 * A category's page, written from its pieces (CategoryCoverItemContent, CategoryOptionsContent,
 * CategoryProgramItemContent, CategoryItemContent, CategoryFirstItems/CategorySecondItems): the cover, the options
 * bar whose sheets reload the programs, and the grid of the category's programs.
 */
@Composable
fun CategoryScreen(
    language: String,
    categorySlug: String,
    categoryTitle: String,
    isTablet: Boolean,
    isLandscape: Boolean,
    onCoverItemClicked: (CoverItem) -> Unit,
    onProgramClicked: (String) -> Unit,
    onPlayMedia: (Video) -> Unit,
    onSignUpClicked: () -> Unit,
    navToSubscription: () -> Unit,
    restartApp: () -> Unit,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    collapseBottomSheet: () -> Unit,
    viewModel: HomeCategoryViewModel
) {
    val context = LocalContext.current
    // Requests the category again whenever the slug changes; filters and programs come back
    // through the model's state.
    LaunchedEffect(categorySlug) { viewModel.requestCategory(context, categorySlug) }
    val filters by viewModel.filters.observeAsState()
    // Keyed on filters, so new filters reset the selection to the defaults toCategoryItems derives
    // from them.
    var selected by remember(filters) { mutableStateOf(viewModel.toCategoryItems(filters)) }
    val optionState = rememberCategoryOptionState(filters, selected)
    // loadPrograms replaces the flow, so the grid collects the one of the options now selected.
    val programs = viewModel.programs.collectAsLazyPagingItems()
    // Landscape passes 2 to getColumnCount and portrait passes 1. For example, 12 total columns
    // and an item width of 3 give 12 / 3 = 4 cells a row; the division is integer, so a width of 5
    // still gives 2.
    val grid = LocalGridConfiguration.current
    // getColumnCount is an item's width in the grid's columns (12 on a phone, 6 on a tablet).
    val columns = grid.totalColumns / viewModel.getColumnCount(categorySlug, isTablet, if (isLandscape) 2 else 1)
    // The movies category uses portrait thumbnails, and every other slug uses landscape.
    val orientation = if (categorySlug == "movies") ThumbnailOrientation.PORTRAIT else ThumbnailOrientation.LANDSCAPE
    // Captured once for the screen's lifetime, so publish checks compare against the time the
    // screen first appeared, not a live clock.
    val now = remember { LocalDateTime.now() }
    // A blank ErrorModel means no dialog is shown; dismissAction is replaced together with it.
    var error by remember { mutableStateOf(ErrorModel()) }
    var dismissAction by remember { mutableStateOf({}) }

    // Stores the new selection first, then reloads only when filters are loaded; with null filters
    // the selection changes but no reload is requested.
    fun select(options: SelectedCategoryOptions) {
        selected = options
        // CategoryOptionState turns the selection into the status, subtitle, genre and sort slugs
        // that loadPrograms takes.
        CategoryOptionState(filters ?: return, options).run {
            viewModel.loadPrograms(categorySlug, status = statusSlug, subtitleLanguage = subtitlesSlug, genres = genreSlug, orderBy = sortSlug)
        }
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = Modifier.fillMaxSize().background(ODKColors.gray950),
        contentPadding = PaddingValues(start = grid.horizontalMargin, end = grid.horizontalMargin, bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(grid.gutterWidth),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item(span = CategoryGridItemKeyMapper.instance) {
            // The cover's error callback may pass a null model, which is stored as a blank
            // ErrorModel. Its dismiss action first runs the cover's own dismiss and then clears
            // the error, which hides the dialog below.
            CategoryCoverItemContent(
                showCover = true,
                language = language,
                isMobile = !isTablet,
                categorySlug = categorySlug,
                onCoverItemClick = onCoverItemClicked,
                onError = { model, dismiss ->
                    error = model ?: ErrorModel()
                    dismissAction = { dismiss(); error = ErrorModel() }
                },
                onVideoClick = onPlayMedia,
                onSignUp = onSignUpClicked,
                onSubscribe = navToSubscription,
                onRestart = restartApp
            )
        }
        // The options bar is added only while optionState is non-null.
        if (optionState != null) item(span = CategoryGridItemKeyMapper.instance) {
            // showFilters is true when at least one of option positions 0 to 2 is available with a
            // title that differs. For example, position 1 available and differing gives true, and
            // all three unavailable gives false. Reset returns to the defaults derived from
            // filters.
            CategoryOptionsContent(
                optionState = optionState,
                providerSlug = categorySlug,
                showFilters = !(0..2).all { !optionState.isAvailableAt(it) || optionState.isSameTitleAt(it) },
                categoryTitle = categoryTitle,
                isExpanded = isTablet,
                onOptionSelected = { index, option -> select(optionState.withSelectedOption(index, option)) },
                onReset = { select(viewModel.toCategoryItems(filters)) },
                onDialogContent = showBottomSheet,
                onClose = collapseBottomSheet
            )
        }
        // During a refresh, two rows of placeholders fill the grid; with 4 columns that is 8
        // slots.
        if (programs.loadState.refresh is LoadState.Loading) {
            items(columns * 2) { CategoryFirstItems(orientation) }
        } else if (programs.itemCount == 0) {
            // An empty result gets one item whose action resets the options to their defaults,
            // which reloads the programs.
            item(span = CategoryGridItemKeyMapper.instance) { CategoryItemContent { select(viewModel.toCategoryItems(filters)) } }
        } else {
            // One slot is created per program the paging items report; CategoryProgramItemContent
            // receives the whole list together with the index.
            items(programs.itemCount) { index ->
                CategoryProgramItemContent(programs, index, true, orientation, onProgramClicked, categoryTitle, now)
            }
        }
        // While the next page loads, one more row of placeholders follows the programs.
        if (programs.loadState.append is LoadState.Loading) items(columns) { CategorySecondItems(orientation) }
    }

    // Both buttons run dismissAction, so confirming and dismissing close the dialog the same way.
    if (error.hasDisplayableContent()) {
        ErrorPopupDialog(
            errorModel = error,
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = dismissAction,
            onDismissClick = dismissAction
        )
    }
}

/** A program of the grid: its picture (its description when there is none), "coming soon" until it is published. */
@Composable
fun ProgramItem(
    enabled: Boolean,
    item: ProgramListItem?,
    orientation: ThumbnailOrientation,
    onItemClick: (String) -> Unit,
    categoryName: String,
    currentDateTime: LocalDateTime
) {
    // A null item is a slot whose data hasn't loaded yet and is shown as a placeholder; the return
    // compiles because both composables return Unit.
    if (item == null) return LoadingPlaceholderItem(orientation)
    // Published means latestPublishStart is not after currentDateTime. The string must carry an
    // offset, and a parse failure is caught and counted as published. For example, a start one day
    // after currentDateTime gives false, so the thumbnail gets loaded = false.
    val published = runCatching { !OffsetDateTime.parse(item.latestPublishStart).toLocalDateTime().isAfter(currentDateTime) }
    // Clicks follow enabled, while the Thumbnail itself is always enabled. The image is the
    // orientation's own picture, else the poster, else an empty string.
    Thumbnail(
        modifier = Modifier.fillMaxWidth().clickable(enabled) { onItemClick(item.slug) },
        enabled = true,
        orientation = orientation,
        uri = (if (orientation == ThumbnailOrientation.PORTRAIT) item.images.portrait else item.images.landscape)
            ?: item.images.poster ?: "",
        contentDescription = item.contentDescription,
        badges = item.badges,
        loaded = published.getOrDefault(true)
    )
}

/** A grid slot while its program loads. */
@Composable
fun LoadingPlaceholderItem(orientation: ThumbnailOrientation) {
    // aspectRatio uses the orientation's ratio, so the placeholder has the same shape as the
    // thumbnail it stands in for.
    Box(
        Modifier.fillMaxWidth().aspectRatio(orientation.ratio).placeholder(
            visible = true,
            color = ODKColors.gray800,
            shape = Odk2Shapes.shapes.small,
            highlight = PlaceholderHighlight.fade(ODKColors.gray700)
        )
    )
}

/** No program matches the options: says so, and offers to clear them. */
@Composable
fun EmptyPage(onEmptyAction: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.common_mobile_no_search_result_msg), color = ODKColors.gray100, style = ODKTextStyleBody2.regular)
        // clickable comes before padding, so the 16dp padding is part of the touch area.
        Text(
            stringResource(R.string.common_mobile_clear_all_filters),
            modifier = Modifier.clickable(onClick = onEmptyAction).padding(16.dp),
            color = ODKColors.gray400,
            style = ODKTextStyleBody2.bold
        )
    }
}
