/*
 * Builds a TV guide screen with two segments: a schedule of shows for each date, filtered by
 * category, and a live list of channels. TvGuideScreen collects the view model's category, guide,
 * programs and error flows, and uses keyed LaunchedEffects to request data. The category result
 * builds the date tabs and the bottom-sheet category list and requests each date; a slug change
 * requests every date again; opening the channels segment requests the live list once. The date
 * tabs and a seven-page HorizontalPager share selectedDateIndex and shouldScroll, so a tap
 * animates the pager and a swipe moves the tab. TvGuideItem, with calculateProgress and
 * formatTimeRange, draws each channel item with its thumbnail, air-time progress bar and time
 * range.
 */
package com.velvetia.android.navigation.screen

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.melleto.networkservice.model.Badges
import com.melleto.networkservice.model.Video
import com.melleto.networkservice.response.TvGuidePrograms
import com.velvetia.android.R
import com.velvetia.android.component.category.options.CategoryOptionSelector
import com.velvetia.android.component.bottomsheet.ListBottomSheetLayout
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.grid.columnedWidth
import androidx.compose.material3.LinearProgressIndicator
import com.velvetia.android.component.list_item.Thumbnail
import com.velvetia.android.component.SegmentButton
import com.velvetia.android.component.util.toLocalDateTime2
import com.velvetia.android.component.util.formatOffsetDateTime
import com.velvetia.android.model.BottomSheetItemModel
import com.velvetia.android.ui.theme.ODKColors.gray900 as ODKDialogBackground
import com.velvetia.android.ui.theme.ODKColors.green500 as ODKHighlight
import com.velvetia.android.ui.theme.ODKColors.blue as ODKInfo
import com.velvetia.android.ui.theme.ODKColors.gray800 as ODKInfoBackground
import com.velvetia.android.ui.theme.ODKColors.gray950 as ODKOverlay
import com.velvetia.android.ui.theme.ODKColors.gray700 as ODKProgressTrack
import com.velvetia.android.ui.theme.ODKColors.gray800 as ODKSelectorBackground
import com.velvetia.android.ui.theme.ODKColors.white as ODKTextPrimary
import com.velvetia.android.ui.theme.ODKColors.gray400 as ODKTextSecondary
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.util.ThumbnailOrientation
import com.velvetia.android.viewmodel.TvGuideViewModel
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.abs

/**
 * Hosts the whole guide. isMobile chooses between a full-width layout and narrower column-based
 * layouts. The category bottom sheet is opened by handing bottomSheetContent to onShowBottomSheet.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun TvGuideScreen(
    isMobile: Boolean = true,
    onShowBottomSheet: (@Composable () -> Unit) -> Unit = {},
    onHideBottomSheet: () -> Unit = {},
    onPlayMedia: (Video) -> Unit,
    navToChannel: (Int) -> Unit,
    onBackClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    navToSubscription: () -> Unit,
    viewModel: TvGuideViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Combined with !isMobile, landscape switches both grids from six columns to four.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val tvShowsLabel = stringResource(R.string.common_mobile_tv_shows)
    val channelsLabel = stringResource(R.string.common_mobile_odk_channels)
    val errorModel = viewModel.error.collectAsState().value
    // The selected segment is stored as its label text and starts on the TV shows label. Every
    // comparison below matches label strings, so the two labels must differ.
    val selectedTab = rememberSaveable { mutableStateOf(tvShowsLabel) }
    // Recomputed on each composition in the device's default zone. It is compared as a string with
    // result.date entries, so those entries must use the same yyyy-MM-dd form for today to be
    // recognised.
    val today = getCurrentDate("yyyy-MM-dd")
    val categoryResult = viewModel.categoryResult.collectAsState().value
    val tvShowPrograms = viewModel.guide.collectAsState().value
    val channelPrograms = viewModel.programs.collectAsState().value
    // Raised just before guide requests are made. It is lowered when a non-null guide, non-null
    // programs or a displayable error arrives.
    var isLoading by rememberSaveable { mutableStateOf(false) }
    var showPopup by rememberSaveable { mutableStateOf(false) }
    var popupTitle by rememberSaveable { mutableStateOf("") }
    val popupMessage by rememberSaveable { mutableStateOf("") }
    // Null means the date tabs have not been built yet. The categoryResult effect builds them, and
    // makes its first per-date requests, only while this is still null.
    var dateLabels by rememberSaveable { mutableStateOf<MutableList<String>?>(null) }
    // Position of today's date in result.date. It stays 0 when today is absent, and the Korean
    // "tomorrow" labelling treats 0 as "no today found".
    var todayIndex by rememberSaveable { mutableIntStateOf(0) }
    val todayLabel = stringResource(R.string.tvguide_mobile_today)
    val tomorrowLabel = stringResource(R.string.tvguide_mobile_tomorrow)
    // Shared by the date tabs, the pager-sync collector and the schedule-change notice. A tab tap
    // writes it directly, and a swipe writes it through the snapshotFlow collector.
    val selectedDateIndex = rememberSaveable { mutableIntStateOf(0) }
    // Set by a tab tap and cleared once the pager animation finishes. While it is true, page
    // changes during the animation are ignored.
    val shouldScroll = rememberSaveable { mutableStateOf(false) }
    val selectedCategoryTitle = viewModel.categoryTitle.collectAsState().value
    val selectedCategorySlug = viewModel.categorySlug.collectAsState().value
    val scrollState = rememberScrollState()
    // Stays null until categoryResult arrives. bottomSheetContent dereferences it with !!, which
    // is why the category selector opens the sheet only once this is non-null.
    var bottomSheetItems by remember { mutableStateOf<List<BottomSheetItemModel>?>(null) }
    // Picking an item sets the title first and then the slug. A changed slug restarts the
    // slug-keyed effect, which requests every date again for that category.
    val bottomSheetContent = @Composable {
        ListBottomSheetLayout(
            scrollState,
            bottomSheetItems!!,
            true,
            onHideBottomSheet,
        ) { item ->
            viewModel.setCategoryTitle(item.title)
            viewModel.setCategorySlug(item.slug)
        }
    }
    // Uses accompanist's initialPage parameter, so the pager starts on page 5 of the seven pages
    // declared on the HorizontalPager.
    val pagerState = rememberPagerState(5)

    // Checked during composition, so isLoading is cleared directly and the spinner gives way while
    // the dialog shows. Dismissing and confirming both navigate back first and then clear the
    // error.
    if (errorModel.hasDisplayableContent()) {
        isLoading = false
        ErrorPopupDialog(
            errorModel,
            stringResource(R.string.common_mobile_ok),
            {
                onBackClicked()
                viewModel.clearError()
            },
            onConfirmClick = {
                onBackClicked()
                viewModel.clearError()
            },
        )
    }

    // A null guide leaves isLoading unchanged. Only a non-null value ends the spinner.
    LaunchedEffect(tvShowPrograms) {
        if (tvShowPrograms != null) {
            isLoading = false
        }
    }

    LaunchedEffect(channelPrograms) {
        if (channelPrograms != null) {
            isLoading = false
        }
    }

    // Runs whenever the segment changes. It requests the live list, for today's date and the
    // literal slug "odk-channels", only while channelPrograms is still null, so switching back and
    // forth does not request again.
    LaunchedEffect(selectedTab.value) {
        if (selectedTab.value == channelsLabel && channelPrograms == null) {
            isLoading = true
            viewModel.requestTvGuide(context, "odk-channels", true, today)
        }
    }

    // Reload every date of the guide when the selected category changes
    LaunchedEffect(selectedCategorySlug) {
        // categoryResult is the value from the composition in which the slug changed, because this
        // effect is keyed only on the slug. On the first composition it is usually still null, so
        // nothing is requested then.
        categoryResult?.let { result ->
            isLoading = true
            // Each date is requested with its index. The boolean argument is true only for today's
            // date when no category slug is set.
            result.date.forEachIndexed { index, date ->
                viewModel.requestTvGuide(
                    context,
                    selectedCategorySlug,
                    today == date && selectedCategorySlug.isEmpty(),
                    date,
                    index,
                )
            }
        }
    }

    // Moves the pager to the date picked in the date tabs
    LaunchedEffect(shouldScroll.value) {
        if (shouldScroll.value) {
            // This suspends until the animation ends. The reset afterwards lets a later tap set
            // the flag to true again and restart this effect.
            pagerState.animateScrollToPage(selectedDateIndex.intValue)
            shouldScroll.value = false
        }
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so the category request runs once each time the screen enters
        // composition.
        viewModel.requestTvGuideCategory(context)
    }

    LaunchedEffect(categoryResult) {
        categoryResult?.let { result ->
            if (dateLabels == null) {
                isLoading = true
                result.date.forEachIndexed { index, date ->
                    val label = formatDate(date, "EEE MM/dd")
                    if (today != date) {
                        // The first non-today date creates the list; later dates append to it.
                        if (dateLabels == null) {
                            dateLabels = mutableListOf(label)
                        } else if (Locale.getDefault() == Locale.KOREAN && todayIndex != 0 && index > todayIndex) {
                            val shortDate = formatDate(date, "MM/dd")
                            dateLabels!!.add("$tomorrowLabel $shortDate")
                        } else {
                            dateLabels!!.add(label)
                        }
                    } else {
                        // Today's date selects its own tab, and its index is recorded before the
                        // following dates are handled. Later iterations of the Korean check
                        // therefore see the new todayIndex.
                        selectedDateIndex.intValue = index
                        val shortDate = formatDate(date, "MM/dd")
                        todayIndex = index
                        // Today's label is the localised "today" word in capitals, a space, then
                        // MM/dd.
                        val todayText = todayLabel.uppercase(Locale.ROOT) + " " + shortDate
                        if (dateLabels == null) {
                            dateLabels = mutableListOf(todayText)
                        } else {
                            dateLabels!!.add(todayText)
                        }
                    }
                    viewModel.requestTvGuide(
                        context,
                        selectedCategorySlug,
                        today == date && selectedCategorySlug.isEmpty(),
                        date,
                        index,
                    )
                }
            }
            // Rebuilt on every categoryResult change. With no slug set, the first category is
            // marked selected; otherwise the category whose slug matches is marked.
            bottomSheetItems = buildList {
                result.categories.forEachIndexed { index, category ->
                    add(
                        BottomSheetItemModel(
                            category.title,
                            category.slug,
                            if (selectedCategorySlug.isEmpty()) index == 0 else selectedCategorySlug == category.slug,
                        )
                    )
                    // When no title is set yet, the first category becomes the active filter. If
                    // this changes categorySlug, the slug-keyed effect restarts and requests every
                    // date again.
                    if (index == 0 && selectedCategoryTitle.isEmpty()) {
                        viewModel.setCategoryTitle(category.title)
                        viewModel.setCategorySlug(category.slug)
                    }
                }
            }
        }
    }

    // Keeps the date tabs in sync with the page swiped to
    LaunchedEffect(pagerState) {
        // The effect is keyed on pagerState, which stays the same across recompositions, so the
        // collector lives as long as the screen. It receives each new current page, including the
        // initial one.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            if (!shouldScroll.value) {
                selectedDateIndex.intValue = page
            }
        }
    }

    // The popup's title comes from the tapped channel item, and its message stays at its initial
    // value.
    if (showPopup) {
        PopupDialog(true, popupTitle, popupMessage, { showPopup = false })
    }

    Column(
        modifier = Modifier.padding(bottom = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp)) {
            // On larger screens the switcher spans 8 columns in landscape and 7 in portrait.
            LiveTvSwitcher(
                tvShowsLabel,
                channelsLabel,
                selectedTab,
                if (isMobile) Modifier.fillMaxWidth() else Modifier.columnedWidth(if (isLandscape) 8 else 7),
            )
        }
        if (!isMobile) {
            Spacer(modifier = Modifier.size(24.dp))
        }
        // The TV shows segment shows the date tabs, category selector and pager. Any other label
        // shows the live channel grid.
        if (selectedTab.value == tvShowsLabel) {
            DatePicker(isMobile, dateLabels, todayIndex, selectedDateIndex, shouldScroll)
            Spacer(modifier = Modifier.size(16.dp))
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                // Index 6 is the last of the seven pager pages. Only that date shows the
                // schedule-change notice above the category selector.
                if (selectedDateIndex.intValue == 6) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(ODKInfoBackground)
                            .padding(16.dp)
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                painter = painterResource(R.drawable.ic_info_fill),
                                contentDescription = "info",
                                modifier = Modifier.size(if (isMobile) 24.dp else 32.dp),
                                tint = ODKInfo,
                            )
                            Spacer(modifier = Modifier.size(8.dp))
                            Text(
                                text = stringResource(R.string.tvguide_mobile_schedule_change_msg),
                                color = ODKInfo,
                                style = ODKTextStyleBody3.regular,
                            )
                        }
                    }
                    Spacer(modifier = Modifier.size(8.dp))
                }
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    // The selector spans 6 columns on mobile, otherwise 4 in portrait or 3 in
                    // landscape. Tapping it opens the sheet only once category items exist.
                    CategoryOptionSelector(
                        Modifier
                            .columnedWidth(if (isMobile) 6 else if (!isLandscape) 4 else 3)
                            .clickable { if (bottomSheetItems != null) onShowBottomSheet(bottomSheetContent) }
                            .padding(start = if (isMobile) 4.dp else 0.dp, end = 4.dp),
                        stringResource(R.string.common_mobile_categories),
                        selectedCategoryTitle,
                        true,
                    )
                }
                Spacer(modifier = Modifier.size(8.dp))
                // While loading, the pager is replaced entirely by the spinner. pagerState is
                // remembered above, so the current page survives the swap.
                if (isLoading) {
                    ProgressIndicator()
                } else {
                    // Seven pages, one for each requested date index. Each page looks up its
                    // programs by that same index.
                    HorizontalPager(
                        count = 7,
                        modifier = Modifier.fillMaxSize(),
                        state = pagerState,
                        verticalAlignment = Alignment.Top,
                    ) { page ->
                        val programs = tvShowPrograms?.get(page)
                        // When a page has no programs yet, or its list is empty, it shows the
                        // empty state with a clear-filters link instead of a grid.
                        if (!programs.isNullOrEmpty()) {
                            // Six columns with items spanning 2 give three items per row. In
                            // landscape on larger screens there are four columns with span 1,
                            // giving four per row.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(if (!isMobile && isLandscape) 4 else 6),
                                modifier = Modifier.padding(horizontal = 4.dp),
                                verticalArrangement = Arrangement.spacedBy(24.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // The channel items of every program on this page go into one grid
                                // with no headers. Each program's poster ratio sets the thumbnail
                                // orientation for all of its items.
                                programs.forEach { program ->
                                    val thumbnailOrientation = ThumbnailOrientation.fromPosterRatio(program.posterRatio)
                                    program.typedItem?.tvGuideChannelItemList?.let { channelItems ->
                                        items(
                                            count = channelItems.size,
                                            span = { GridItemSpan(if (!isMobile && isLandscape) 1 else 2) },
                                        ) { index ->
                                            val channelItem = channelItems[index]
                                            Box(
                                                modifier = Modifier.clickable {
                                                    // A channel item with no stream cannot be played, so a popup
                                                    // titled with the item's name is shown instead; others open their channel.
                                                    if (channelItem.streamUrl.isNotEmpty()) navToChannel(channelItem.id) else run {
                                                        popupTitle = channelItem.title
                                                        showPopup = true
                                                    }
                                                }
                                            ) {
                                                // Rendered as not live. The landscape or portrait
                                                // image is chosen by the program's orientation, and
                                                // an empty string is used when the image is missing.
                                                TvGuideItem(
                                                    isMobile = isMobile,
                                                    title = channelItem.title,
                                                    badges = channelItem.badges,
                                                    isLive = false,
                                                    imageUrl = (if (thumbnailOrientation == ThumbnailOrientation.LANDSCAPE) channelItem.images?.landscape else channelItem.images?.portrait) ?: "",
                                                    thumbnailOrientation = thumbnailOrientation,
                                                    startTime = channelItem.epg.startTime,
                                                    endTime = channelItem.epg.endTime,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Clearing filters reapplies the first category in the sheet list. It
                            // does nothing while the list is still null.
                            EmptyTvGuide(
                                onClearFilters = {
                                    bottomSheetItems?.firstOrNull()?.let { item ->
                                        viewModel.setCategoryTitle(item.title)
                                        viewModel.setCategorySlug(item.slug)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        } else {
            if (isLoading) {
                ProgressIndicator()
            } else {
                // channelPrograms may still be null here; LiveTvGuide then draws an empty grid.
                LiveTvGuide(isMobile, isLandscape, channelPrograms, navToChannel)
            }
        }
    }
}

@Composable
private fun LiveTvSwitcher(
    tvShowsLabel: String,
    channelsLabel: String,
    selectedTab: MutableState<String>,
    modifier: Modifier,
) {
    // Both buttons have equal weight and write the label they report into selectedTab. Selection
    // is therefore decided purely by label equality.
    Row(modifier = modifier) {
        SegmentButton(
            Modifier.weight(1f),
            tvShowsLabel,
            selectedTab.value == tvShowsLabel,
            { selected -> selectedTab.value = selected },
        )
        Spacer(modifier = Modifier.size(16.dp))
        // The channels button also receives a content slot: a small live icon followed by the
        // label, which is bold when selected.
        SegmentButton(
            Modifier.weight(1f),
            channelsLabel,
            selectedTab.value == channelsLabel,
            { selected -> selectedTab.value = selected },
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = rememberAsyncImagePainter(R.drawable.ic_live),
                    contentDescription = "live",
                    modifier = Modifier.size(6.dp),
                )
                Spacer(modifier = Modifier.size(4.dp))
                Text(
                    text = channelsLabel,
                    style = if (selectedTab.value == channelsLabel) ODKTextStyleBody2.bold else ODKTextStyleBody2.regular,
                )
            }
        }
    }
}

@Composable
private fun DatePicker(
    isMobile: Boolean,
    dates: List<String>?,
    todayIndex: Int,
    selectedIndex: MutableIntState,
    shouldScroll: MutableState<Boolean>,
) {
    // Nothing is drawn until labels exist, so the tabs appear only after the first categoryResult
    // has been handled.
    if (!dates.isNullOrEmpty()) {
        if (isMobile) {
            // Mobile uses a scrollable row that fits its content. Larger screens use a fixed
            // TabRow that shares the width.
            ScrollableTabRow(
                selectedTabIndex = selectedIndex.intValue,
                modifier = Modifier.wrapContentWidth(),
                containerColor = Color.Transparent,
                contentColor = Color.White,
                edgePadding = 0.dp,
                indicator = { tabPositions ->
                    TabRowDefaults.Indicator(
                        modifier = Modifier.tabIndicatorOffset(tabPositions[selectedIndex.intValue]),
                        color = Color.White,
                    )
                },
                divider = {},
            ) {
                dates.forEachIndexed { index, date ->
                    Tab(
                        selected = selectedIndex.intValue == index,
                        onClick = {
                            selectedIndex.intValue = index
                            shouldScroll.value = true
                        },
                        modifier = Modifier.wrapContentWidth(),
                        text = { Text(text = date) },
                        selectedContentColor = ODKTextPrimary,
                        unselectedContentColor = if (index == todayIndex) ODKHighlight else ODKTextSecondary,
                    )
                }
            }
        } else {
            // Taps behave exactly as in the mobile row: record the index and ask the pager to
            // scroll there.
            TabRow(
                selectedTabIndex = selectedIndex.intValue,
                containerColor = Color.Transparent,
                contentColor = Color.White,
                indicator = { tabPositions ->
                    TabRowDefaults.Indicator(
                        modifier = Modifier.tabIndicatorOffset(tabPositions[selectedIndex.intValue]),
                        color = Color.White,
                    )
                },
                divider = {},
            ) {
                dates.forEachIndexed { index, date ->
                    Tab(
                        selected = selectedIndex.intValue == index,
                        onClick = {
                            selectedIndex.intValue = index
                            shouldScroll.value = true
                        },
                        text = { Text(text = date) },
                        selectedContentColor = ODKTextPrimary,
                        unselectedContentColor = if (index == todayIndex) ODKHighlight else ODKTextSecondary,
                    )
                }
            }
        }
    }
}

@Composable
private fun PopupDialog(
    isVisible: Boolean,
    title: String,
    message: String,
    onDismiss: () -> Unit,
) {
    // Disabling the platform default width lets the Surface's 6-column width decide the dialog's
    // size.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier.columnedWidth(6),
            shape = RoundedCornerShape(4.dp),
            color = ODKDialogBackground,
        ) {
            // When isVisible is false only the empty dialog surface is shown. Tapping outside and
            // pressing OK both call onDismiss.
            if (isVisible) {
                Column(modifier = Modifier.padding(24.dp)) {
                    Text(text = title, color = ODKTextPrimary, style = ODKTextStyleBody2.bold)
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(text = message, color = ODKTextSecondary, style = ODKTextStyleBody2.regular)
                    Box(
                        modifier = Modifier
                            .align(Alignment.End)
                            .clickable { onDismiss() }
                            .padding(8.dp)
                    ) {
                        Text(text = stringResource(R.string.common_mobile_ok), color = ODKTextPrimary)
                    }
                }
            }
        }
    }
}

@Composable
private fun EmptyTvGuide(onClearFilters: () -> Unit = {}) {
    // Shown when a date page has no programs. The link text reuses the caller's callback to reset
    // the category.
    Column(
        modifier = Modifier.padding(top = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.common_mobile_new_episode_updated_soon),
            color = ODKTextSecondary,
            textAlign = TextAlign.Center,
            style = ODKTextStyleBody2.regular,
        )
        Box(
            modifier = Modifier
                .clickable { onClearFilters() }
                .padding(24.dp)
        ) {
            Text(
                text = stringResource(R.string.common_mobile_clear_all_filters),
                color = ODKTextPrimary,
                textDecoration = TextDecoration.Underline,
                style = ODKTextStyleBody1.regular,
            )
        }
    }
}

@Composable
private fun LiveTvGuide(
    isMobile: Boolean,
    isLandscape: Boolean,
    programs: List<TvGuidePrograms>?,
    navToChannel: (Int) -> Unit,
) {
    // Every program section gets the same capitalised "today" header.
    val today = stringResource(R.string.tvguide_mobile_today).uppercase(Locale.ROOT)
    LazyVerticalGrid(
        columns = GridCells.Fixed(if (!isMobile && isLandscape) 4 else 6),
        modifier = Modifier.padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // For each program, a header row spans all columns (4 or 6), followed by that program's
        // channel items at one quarter or one third of the width.
        programs?.forEach { program ->
            item(span = { GridItemSpan(if (!isMobile && isLandscape) 4 else 6) }) {
                Text(text = today, color = ODKTextPrimary, style = ODKTextStyleBody2.bold)
            }
            val thumbnailOrientation = ThumbnailOrientation.fromPosterRatio(program.posterRatio)
            program.typedItem?.tvGuideChannelItemList?.let { channelItems ->
                items(
                    count = channelItems.size,
                    span = { GridItemSpan(if (!isMobile && isLandscape) 1 else 2) },
                ) { index ->
                    val channelItem = channelItems[index]
                    // The channel's id opens that channel.
                    Box(modifier = Modifier.clickable { navToChannel(channelItem.id) }) {
                        // Drawn as live, with the same image choice and time data as the dated
                        // guide.
                        TvGuideItem(
                            isMobile = isMobile,
                            title = channelItem.title,
                            badges = channelItem.badges,
                            isLive = true,
                            imageUrl = (if (thumbnailOrientation == ThumbnailOrientation.LANDSCAPE) channelItem.images?.landscape else channelItem.images?.portrait) ?: "",
                            thumbnailOrientation = thumbnailOrientation,
                            startTime = channelItem.epg.startTime,
                            endTime = channelItem.epg.endTime,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ProgressIndicator() {
    // Fills the remaining space with a half-transparent overlay and centres a 48 dp spinner on it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ODKOverlay.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(48.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = ODKProgressTrack,
        )
    }
}

/**
 * showBadges is the only way to hide badges. When either time is missing, both the progress bar
 * and the time line are omitted.
 */
@Composable
internal fun TvGuideItem(
    isMobile: Boolean,
    title: String,
    badges: Badges?,
    isLive: Boolean,
    imageUrl: String,
    thumbnailOrientation: ThumbnailOrientation,
    showBadges: Boolean = true,
    startTime: String? = null,
    endTime: String? = null,
) {
    Column {
        val progress: Float
        val timeRange: String
        if (startTime != null && endTime != null) {
            // Computed with the clock at composition time. The bar does not advance by itself and
            // changes only when this item recomposes.
            progress = calculateProgress(startTime, endTime, LocalDateTime.now())
            timeRange = formatTimeRange(startTime, endTime)
        } else {
            timeRange = ""
            progress = 0f
        }
        Thumbnail(
            modifier = Modifier.fillMaxWidth(),
            enabled = isMobile,
            selected = isLive,
            orientation = thumbnailOrientation,
            uri = imageUrl,
            contentDescription = "",
            badges = if (showBadges) badges else null,
        )
        // A zero progress hides the bar. That covers programmes that have not started, because
        // calculateProgress clamps negative values to 0, while a finished one shows a full bar.
        if (progress != 0f) {
            LinearProgressIndicator(
                { progress },
                Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
            )
        }
        if (timeRange.isNotEmpty()) {
            Text(
                text = timeRange,
                modifier = Modifier.padding(top = 4.dp),
                color = ODKTextSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ODKTextStyleBody3.regular,
            )
        }
        // The title is limited to two lines and cut with an ellipsis.
        Text(
            text = title,
            modifier = Modifier.padding(top = 4.dp),
            color = ODKTextPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = ODKTextStyleBody2.regular,
        )
    }
}

/**
 * Both times must be ISO offset date-time strings, or OffsetDateTime.parse throws. Each time is
 * passed to formatOffsetDateTime with the "h:mm a" pattern in Locale.US, and the two are joined
 * with " - ".
 */
fun formatTimeRange(startTime: String, endTime: String): String {
    val start = OffsetDateTime.parse(startTime)
    val end = OffsetDateTime.parse(endTime)
    return start.formatOffsetDateTime("h:mm a", Locale.US) + " - " + end.formatOffsetDateTime("h:mm a", Locale.US)
}

// Share of the programme already aired at `now`, between 0 and 1
fun calculateProgress(startTime: String, endTime: String, now: LocalDateTime): Float {
    val start = startTime.format(DateTimeFormatter.ISO_INSTANT)
    val end = endTime.format(DateTimeFormatter.ISO_INSTANT)
    // The start must also parse as a ZonedDateTime, and the end as well.
    val startZoned = ZonedDateTime.parse(start)
    // Duration is measured from end to start, which gives a negative value for a normal programme.
    // abs below makes the length positive.
    val duration = Duration.between(ZonedDateTime.parse(end).toInstant(), startZoned.toInstant())
    // Whole minutes only: a length of 59.5 minutes counts as 59.
    val minutes = abs(duration.toMinutes())
    // The elapsed time is measured from the start converted by toLocalDateTime2, compared against
    // the caller's local now.
    val startLocal = OffsetDateTime.parse(start).toLocalDateTime2()
    // Elapsed seconds are divided by the programme length in seconds and clamped. For example, a
    // 60-minute programme with 900 seconds elapsed gives 900 / 3600 = 0.25.
    return (ChronoUnit.SECONDS.between(startLocal, now).toFloat() / (minutes * 60)).coerceIn(0.0f..1.0f)
}

/**
 * The input must be yyyy-MM-dd, or LocalDate.parse throws. The output is upper-cased with
 * Locale.ROOT, so weekday text such as EEE appears in capitals.
 */
private fun formatDate(date: String, pattern: String): String =
    LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        .format(DateTimeFormatter.ofPattern(pattern))
        .uppercase(Locale.ROOT)

/**
 * Uses the system clock and default zone, so the result changes at local midnight.
 */
internal fun getCurrentDate(pattern: String): String =
    LocalDate.now().format(DateTimeFormatter.ofPattern(pattern))
