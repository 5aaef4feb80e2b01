/*
 * Renders a category's cover banner as an endless, auto-advancing pager, using state collected
 * from CoverViewModel. The public Cover asks the view model for covers and reacts to error,
 * loading and authorization changes through effects. It then passes the list and one shared
 * PagerState to a private Cover, which picks a mobile or tablet pager and overlays a page
 * indicator. Pagers report Int.MAX_VALUE pages, and wrapPageIndex maps each page number onto the
 * list, so one PagerState drives the images, the information fade, the indicator and impression
 * logging. Click and playback callbacks set an analytics collection name before they reach the
 * caller.
 */
package com.velvetia.android.component.cover

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import com.melleto.networkservice.model.ContentType
import com.melleto.networkservice.model.CoverItem
import com.melleto.networkservice.model.Video
import com.velvetia.android.R
import com.velvetia.android.component.ContentCard
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.component.util.getResizedImageUrl
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title1TextStyle
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.util.analytics.KcpAnalytics
import com.velvetia.android.viewmodel.CoverViewModel
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Entry point that ties the view model's flows to the pager. language, refresh and categorySlug
 * decide when covers are requested again, and every navigation, playback and error reaction goes
 * out through the caller's callbacks.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun Cover(
    modifier: Modifier = Modifier,
    language: String,
    refresh: Boolean = false,
    isMobile: Boolean,
    categorySlug: String,
    onCoverClick: (CoverItem) -> Unit = {},
    onCoverButtonClick: () -> Unit = {},
    onError: (ErrorModel?, () -> Unit) -> Unit,
    onAutoPlay: () -> Unit = {},
    onPlayMedia: (video: Video) -> Unit,
    onPlayEnd: () -> Unit = {},
    onSignUpClicked: () -> Unit,
    navToSubscription: () -> Unit,
    restartApp: () -> Unit,
    viewModel: CoverViewModel = hiltViewModel()
) {
    // Read here because requestCover runs inside an effect, where composition locals can't be
    // read.
    val context = LocalContext.current
    val covers by viewModel.covers.collectAsState()
    val loading by viewModel.loading.collectAsState()
    // Combined with loading below to decide whether the shimmer placeholder is visible.
    val coversLoaded by viewModel.refreshing.collectAsState()
    val error by viewModel.error.collectAsState()
    // unauthorizedState needs an explicit initial value, so the auto-play effect sees false until
    // the first emission.
    val unauthorized by viewModel.unauthorizedState.collectAsState(initial = false)
    // The same state is shared by the auto-advance effect, both pagers, the indicator and
    // impression logging, so they all agree on the current page.
    val pagerState = rememberPagerState()
    // A scope that outlives individual effects, used to run the page animation (see below).
    val coroutineScope = rememberCoroutineScope()
    
    // Runs again whenever the slug, the refresh flag or the language changes, and cancels any
    // request still in progress; refresh is passed on as forceRefresh.
    LaunchedEffect(categorySlug, refresh, language) {
        viewModel.requestCover(
            context = context,
            categorySlug = categorySlug,
            language = language,
            forceRefresh = refresh
        )
    }
    
    LaunchedEffect(error) {
        // The lambda given to onError restarts the app when the error asks for it, then clears the
        // error in the view model.
        onError(error) {
            if (error.needToRestartApp) restartApp()
            viewModel.clearError()
        }
        onCoverButtonClick()
    }
    
    LaunchedEffect(loading) {
        // Fires only when a forced refresh has finished with at least one cover; covers is read as
        // it stands at the moment loading changes.
        if (refresh && !loading && covers.isNotEmpty()) {
            onCoverButtonClick()
        }
    }
    
    // Advances to the next cover once the current item's rolling time has passed.
    LaunchedEffect(covers, pagerState.currentPage, pagerState.isScrollInProgress) {
        // The effect is keyed on isScrollInProgress, so returning during a drag or animation makes
        // the countdown start over once the pager settles.
        if (covers.isEmpty() || pagerState.isScrollInProgress) return@LaunchedEffect
        
        val currentPage = pagerState.currentPage
        // Example: currentPage 7 with 3 covers gives currentIndex 1; if covers[1].rollingTime is
        // null, the effect waits 4 seconds and then scrolls to page 8.
        val currentIndex = currentPage % covers.size
        // pageCount is Int.MAX_VALUE, so the jump back to page 0 happens only from the last
        // possible page.
        val nextPage = if (currentPage == pagerState.pageCount - 1) 0 else currentPage + 1
        val rollingTime = covers[currentIndex].rollingTime ?: 4
        
        delay(TimeUnit.SECONDS.toMillis(rollingTime.toLong()))
        
        // The animation changes currentPage and isScrollInProgress, which are this effect's keys,
        // so the effect restarts; launching in the outer scope keeps that restart from cancelling
        // the animation halfway.
        coroutineScope.launch {
            pagerState.animateScrollToPage(nextPage)
        }
    }
    
    LaunchedEffect(unauthorized) {
        if (unauthorized) {
            onAutoPlay()
        }
    }
    
    // A 64 dp spacer stands in only when loading has finished with no covers; while loading, or
    // once covers exist, the pager is composed.
    if (!loading && covers.isEmpty()) {
        Spacer(modifier = Modifier.size(64.dp))
    } else {
        // Used only as the categorySlug of impression events; any slug outside these three falls
        // to the else branch.
        val coverName = when (categorySlug) {
            "drama" -> "category-cover-drama"
            "home" -> "home-cover-default"
            "movies" -> "category-cover-movies"
            else -> ""
        }
        // The shimmer shows while loading, and also until the covers have loaded.
        val coverModifier = modifier.placeholder(
            visible = loading || !coversLoaded,
            color = ODKColors.gray800,
            highlight = PlaceholderHighlight.shimmer(highlightColor = ODKColors.gray700)
        )
        
        // The click and play lambdas set the analytics collection name before forwarding, so the
        // name is already set when the caller's handler runs.
        Cover(
            modifier = coverModifier,
            isMobile = isMobile,
            covers = covers,
            coverName = coverName,
            onCoverClick = { item: CoverItem ->
                if (item.contentType == ContentType.PROGRAM) {
                    // Set only for PROGRAM items; for example, slug "movies" gives
                    // "Banner:movies", while "home" gives "Home Banner".
                    if (categorySlug == "home") {
                        KcpAnalytics.setCollectionName("Home Banner")
                    } else {
                        KcpAnalytics.setCollectionName("Banner:$categorySlug")
                    }
                }
                onCoverClick(item)
            },
            onPlayMedia = { video: Video ->
                if (categorySlug == "home") {
                    // Unlike clicks, playback sets the collection name for every content type.
                    KcpAnalytics.setCollectionName("Home Banner")
                } else {
                    KcpAnalytics.setCollectionName("Banner:$categorySlug")
                }
                onPlayMedia(video)
            },
            pagerState = pagerState,
            onPlayEnd = onPlayEnd,
            onSignUpClicked = onSignUpClicked,
            navToSubscription = navToSubscription
        )
        
        // Composed alongside the pager so each newly shown cover index logs one impression.
        LogCoverImpressionEvents(
            covers = covers,
            pagerState = pagerState,
            coverName = coverName
        )
    }
}

/**
 * Stacks the device-specific pager and the page indicator in one Box; the indicator is declared
 * second, so it draws on top at the bottom-end corner.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun Cover(
    modifier: Modifier = Modifier,
    isMobile: Boolean,
    covers: List<CoverItem> = emptyList(),
    coverName: String = "",
    onCoverClick: (CoverItem) -> Unit = {},
    onPlayMedia: (Video) -> Unit,
    pagerState: PagerState = rememberPagerState(),
    onPlayEnd: () -> Unit = {},
    onSignUpClicked: () -> Unit = {},
    navToSubscription: () -> Unit
) {
    // Only the tablet pager and the indicator padding use this; mobile layouts ignore orientation.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    
    Box {
        if (isMobile) {
            // The caller's modifier, including the placeholder, gains a background, full width and
            // a fixed aspect ratio. The pager applies it to each page item, not to itself.
            MobileCoverPager(
                modifier = modifier
                    .background(ODKColors.gray950)
                    .fillMaxWidth()
                    .aspectRatio(0.89285713f),
                pagerState = pagerState,
                covers = covers,
                coverName = coverName,
                onCoverClick = onCoverClick,
                onPlayMedia = onPlayMedia,
                onPlayEnd = onPlayEnd,
                onSignUpClicked = onSignUpClicked,
                navToSubscription = navToSubscription
            )
        } else {
            TabletCoverPager(
                modifier = modifier
                    .background(ODKColors.gray950)
                    .fillMaxWidth()
                    .aspectRatio(2.4409938f),
                pagerState = pagerState,
                covers = covers,
                coverName = coverName,
                isLandscape = isLandscape,
                onCoverClick = onCoverClick,
                onPlayMedia = onPlayMedia,
                onPlayEnd = onPlayEnd,
                onSignUpClicked = onSignUpClicked,
                navToSubscription = navToSubscription
            )
        }
        
        // The end padding mirrors the start padding of the cover information (20, 120 or 48 dp),
        // so the text and the indicator sit at matching insets.
        val indicatorPadding = if (isMobile) {
            PaddingValues(end = 20.dp, bottom = 16.dp)
        } else if (isLandscape) {
            PaddingValues(end = 120.dp, bottom = 32.dp)
        } else {
            PaddingValues(end = 48.dp, bottom = 24.dp)
        }
        
        // Receives the wrapped page, so page 5 with 3 covers highlights the third dot out of 3.
        AnimatedPageIndicator(
            Modifier
                .align(Alignment.BottomEnd)
                .padding(indicatorPadding),
            pagerState.currentPage.wrapPageIndex(covers.size),
            covers.size,
            inactiveColor = Color.White.copy(alpha = 0.3f),
            activeColor = ODKColors.white
        )
    }
}

/**
 * Call-to-action pill, 36 dp high, showing the item's cta text; it has no click handler of its
 * own, so taps reach whatever wraps the item.
 */
@Composable
private fun CoverButton(item: CoverItem) {
    Card(
        modifier = Modifier.height(36.dp),
        shape = Odk2Shapes.shapes.small,
        colors = CardDefaults.cardColors(
            containerColor = ODKColors.gray100
        )
    ) {
        Row(
            modifier = Modifier
                .height(36.dp)
                .padding(
                    start = 16.dp,
                    end = 20.dp
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only episodes get the play icon; other types show the text alone, still with its 4
            // dp start padding.
            if (item.contentType == ContentType.EPISODE) {
                Icon(
                    painter = painterResource(R.drawable.ic_play),
                    contentDescription = stringResource(R.string.common_mobile_play),
                    modifier = Modifier.size(20.dp),
                    tint = ODKColors.gray950
                )
            }
            
            Text(
                text = item.cta,
                modifier = Modifier.padding(start = 4.dp),
                color = ODKColors.gray950,
                style = ODKTextStyleBody2.bold
            )
        }
    }
}

/**
 * Title, optional description and call-to-action button, stacked in a column.
 */
@Composable
private fun CoverInformation(
    modifier: Modifier = Modifier,
    isMobile: Boolean,
    isLandscape: Boolean,
    item: CoverItem
) {
    val titleWidth = if (isMobile) Modifier.columnedWidth(6) else Modifier.columnedWidth(5)
    
    // Tablet portrait is the only case that uses the smaller Title2 style; mobile and tablet
    // landscape use Title1.
    val titleTextStyle = if (!isMobile && !isLandscape) {
        Title2TextStyle.bold
    } else {
        Title1TextStyle.bold
    }
    
    // Matters only on tablets, because the description is never shown on mobile, and mobile
    // callers always pass isLandscape false.
    val descTextStyle = if (isLandscape) {
        ODKTextStyleBody1.regular
    } else {
        ODKTextStyleBody2.regular
    }
    
    val descWidth = Modifier.columnedWidth(5)
    
    Column(modifier = modifier) {
        Text(
            text = item.title,
            modifier = Modifier
                .then(titleWidth)
                .padding(bottom = 8.dp),
            color = ODKColors.gray100,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = titleTextStyle
        )
        
        // Capped at 3 lines with an ellipsis; the title is capped at 2.
        if (!isMobile) {
            Text(
                text = item.description,
                modifier = Modifier
                    .then(descWidth)
                    .padding(bottom = 16.dp),
                color = ODKColors.gray100,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = descTextStyle
            )
        }
        
        CoverButton(item)
    }
}

/**
 * Logs a coverImpression event each time the wrapped index changes. With a single cover, the index
 * stays 0, so one event is logged for as long as this stays in composition.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun LogCoverImpressionEvents(
    covers: List<CoverItem>,
    pagerState: PagerState,
    coverName: String
) {
    if (covers.isNotEmpty()) {
        // Keyed on the wrapped index rather than the raw page, so the event carries the list
        // position, e.g. page 4 of 3 covers logs index "1".
        val currentIndex = pagerState.currentPage.wrapPageIndex(covers.size)
        
        LaunchedEffect(currentIndex) {
            // Nullable fields go out as empty strings, coverName goes out as categorySlug and
            // contentSlug goes out as titleKr.
            val item = covers[currentIndex]
            KcpAnalytics.logCoverEvent(
                event = "coverImpression",
                categorySlug = coverName,
                contentType = item.contentType?.value ?: "",
                contentId = item.contentId?.toString() ?: "",
                imgUrl = item.url,
                titleKr = item.contentSlug ?: "",
                relatedEpisode = item.episodeId?.toString() ?: "",
                index = currentIndex.toString()
            )
        }
    }
}

/**
 * One mobile page: a cropped portrait image, a bottom fade, and the cover information on top
 * unless the item is EXTERNAL.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun MobileCoverItem(
    modifier: Modifier,
    index: Int,
    covers: List<CoverItem>,
    pagerState: PagerState
) {
    Box(modifier = modifier) {
        // Safe to compute before the emptiness check: with size 0 it returns index unchanged, and
        // it is only used inside the check.
        val itemIndex = index.wrapPageIndex(covers.size)
        
        if (covers.isNotEmpty()) {
            val item = covers[itemIndex]
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // Asks getResizedImageUrl for the portrait image at the box's maximum width,
                // passed as a dp value.
                Image(
                    painter = rememberAsyncImagePainter(
                        getResizedImageUrl(item.imagePortrait, maxWidth.value)
                    ),
                    contentDescription = item.description,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        
        // Darkens the bottom of the image from transparent to gray950, giving the white text below
        // contrast.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2.34375f)
                .background(
                    Brush.verticalGradient(
                        listOf(ODKColors.gray950.copy(alpha = 0f), ODKColors.gray950)
                    )
                )
                .align(Alignment.BottomCenter)
        )
        
        if (covers.isNotEmpty()) {
            val item = covers[pagerState.currentPage.wrapPageIndex(covers.size)]
            // EXTERNAL items show only the image, with no title or button.
            if (item.contentType != ContentType.EXTERNAL) {
                CoverInformation(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(start = 20.dp, bottom = 40.dp)
                        .alpha(normalize(1f - abs(pagerState.currentPageOffset), 1f, 0.5f)),
                    isMobile = true,
                    isLandscape = false,
                    item = item
                )
            }
        }
    }
}

/**
 * Mobile pager with full-width pages; episodes get a ContentCard wrapper and other items get a
 * plain click target.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun MobileCoverPager(
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    covers: List<CoverItem>,
    coverName: String,
    onCoverClick: (CoverItem) -> Unit = {},
    onPlayMedia: (Video) -> Unit,
    onPlayEnd: () -> Unit = {},
    onSignUpClicked: () -> Unit = {},
    navToSubscription: () -> Unit = {}
) {
    // Int.MAX_VALUE pages make the pager effectively endless; every page is mapped back onto
    // covers with wrapPageIndex.
    HorizontalPager(
        count = Int.MAX_VALUE,
        modifier = Modifier.fillMaxSize(),
        state = pagerState
    ) { currentPage ->
        if (covers.isNotEmpty()) {
            val item = covers[pagerState.currentPage.wrapPageIndex(covers.size)]
            
            // Episodes go through ContentCard, which receives the playback, finish, sign-up and
            // subscription callbacks; a missing episodeId is passed as 0.
            if (item.contentType == ContentType.EPISODE) {
                ContentCard(
                    id = item.episodeId ?: 0,
                    onPlay = onPlayMedia,
                    onFinish = onPlayEnd,
                    onSignUpClicked = onSignUpClicked,
                    navToSubscription = navToSubscription
                ) {
                    // The page index picks the image, while the styled modifier from Cover sizes
                    // each item.
                    MobileCoverItem(
                        modifier = modifier,
                        index = currentPage,
                        covers = covers,
                        pagerState = pagerState
                    )
                }
            } else {
                // Non-episode items simply report a click through onCoverClick.
                Box(
                    modifier = Modifier.clickable {
                        onCoverClick(item)
                    }
                ) {
                    MobileCoverItem(
                        modifier = modifier,
                        index = currentPage,
                        covers = covers,
                        pagerState = pagerState
                    )
                }
            }
        }
    }
}

/**
 * One tablet page: a cropped landscape image, bottom, left and right fades, and the information
 * block at the bottom-start.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun TabletCoverItem(
    modifier: Modifier,
    index: Int,
    covers: List<CoverItem>,
    pagerState: PagerState,
    isLandscape: Boolean
) {
    Box(modifier = modifier) {
        val itemIndex = index.wrapPageIndex(covers.size)
        
        if (covers.isNotEmpty()) {
            val item = covers[itemIndex]
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // Same sizing as the mobile item, but using imageLandscape.
                Image(
                    painter = rememberAsyncImagePainter(
                        getResizedImageUrl(item.imageLandscape, maxWidth.value)
                    ),
                    contentDescription = item.description,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        
        // The bottom fade toward gray950 behind the text.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(4.422222f)
                .background(
                    Brush.verticalGradient(
                        listOf(ODKColors.gray950.copy(alpha = 0f), ODKColors.gray950)
                    )
                )
                .align(Alignment.BottomCenter)
        )
        // Left fade from gray950 to transparent. matchHeightConstraintsFirst makes the width
        // follow the full height times the ratio.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(0.70851064f, true)
                .background(
                    Brush.horizontalGradient(
                        listOf(ODKColors.gray950, ODKColors.gray950.copy(alpha = 0f))
                    )
                )
                .align(Alignment.TopStart)
        )
        // The mirror of the left fade on the right edge, narrower because of its smaller ratio.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(0.3106383f, true)
                .background(
                    Brush.horizontalGradient(
                        listOf(ODKColors.gray950.copy(alpha = 0f), ODKColors.gray950)
                    )
                )
                .align(Alignment.TopEnd)
        )
        
        // Landscape pushes the text farther from the corner; these insets match the indicator's
        // end and bottom padding choices in Cover.
        val infoPadding = if (isLandscape) {
            PaddingValues(start = 120.dp, bottom = 72.dp)
        } else {
            PaddingValues(start = 48.dp, bottom = 48.dp)
        }
        
        if (covers.isNotEmpty()) {
            val item = covers[pagerState.currentPage.wrapPageIndex(covers.size)]
            if (item.contentType != ContentType.EXTERNAL) {
                // Uses the same offset-based fade as the mobile item.
                CoverInformation(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(infoPadding)
                        .alpha(normalize(1f - abs(pagerState.currentPageOffset), 1f, 0.5f)),
                    isMobile = false,
                    isLandscape = isLandscape,
                    item = item
                )
            }
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun TabletCoverPager(
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    covers: List<CoverItem>,
    coverName: String,
    isLandscape: Boolean,
    onCoverClick: (CoverItem) -> Unit = {},
    onPlayMedia: (Video) -> Unit,
    onPlayEnd: () -> Unit = {},
    onSignUpClicked: () -> Unit = {},
    navToSubscription: () -> Unit
) {
    // Horizontal content padding of 20 dp, with 8 dp between pages, lets neighbouring covers show
    // at the edges.
    HorizontalPager(
        count = Int.MAX_VALUE,
        modifier = Modifier.fillMaxSize(),
        state = pagerState,
        itemSpacing = 8.dp,
        contentPadding = PaddingValues(horizontal = 20.dp)
    ) { currentPage ->
        if (covers.isNotEmpty()) {
            val item = covers[pagerState.currentPage.wrapPageIndex(covers.size)]
            
            if (item.contentType == ContentType.EPISODE) {
                // Same episode handling as the mobile pager, with isLandscape passed through to
                // the item.
                ContentCard(
                    id = item.episodeId ?: 0,
                    onPlay = onPlayMedia,
                    onFinish = onPlayEnd,
                    onSignUpClicked = onSignUpClicked,
                    navToSubscription = navToSubscription
                ) {
                    TabletCoverItem(
                        modifier = modifier,
                        index = currentPage,
                        covers = covers,
                        pagerState = pagerState,
                        isLandscape = isLandscape
                    )
                }
            } else {
                Box(
                    modifier = Modifier.clickable {
                        onCoverClick(item)
                    }
                ) {
                    TabletCoverItem(
                        modifier = modifier,
                        index = currentPage,
                        covers = covers,
                        pagerState = pagerState,
                        isLandscape = isLandscape
                    )
                }
            }
        }
    }
}

// Maps an unbounded pager page onto [0, size); a size of 0 leaves the page unchanged.
private fun Int.wrapPageIndex(size: Int): Int {
    // Math.floorMod throws ArithmeticException for a zero divisor, so an empty list returns the
    // page unchanged.
    if (size == 0) return this
    // floorMod keeps results non-negative: 7 with size 3 gives 1, and -1 with size 3 gives 2.
    return Math.floorMod(this, size)
}

// Rescales value from the range [min, max] to [0, 1].
private fun normalize(value: Float, max: Float, min: Float): Float = (value - min) / (max - min)
