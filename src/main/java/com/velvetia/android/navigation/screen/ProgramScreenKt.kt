/*
 * Builds the program detail screen in Compose. ProgramScreen collects program, episode, profile,
 * favorite, price and error state, then starts loading through launched effects. Each new program
 * triggers its episode load, a default tab and a PPV tier lookup. The collected state goes to
 * programScreen, a lazy grid with one full-width header item followed by either the series list or
 * the trailer list, chosen by a shared EpisodeKind state that the header tabs write. A file-level
 * Firebase trace records program, episode and image timings. It is stopped through stopTrace,
 * guarded by a boolean state, so only the first success or failure outcome is kept until that flag
 * is reset. Dialogs cover view-model errors, sign-in and cast restrictions, and failures of the
 * series paging refresh.
 */
package com.velvetia.android.navigation.screen

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.google.firebase.perf.metrics.Trace
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.ProgramModel
import com.velvetia.android.R
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title4TextStyle
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import coil.compose.AsyncImage
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.util.ThumbnailOrientation as ScreenRatio
import java.util.concurrent.TimeUnit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.text.style.TextOverflow
import com.melleto.networkservice.model.Video
import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.velvetia.android.component.program.Synopsis
import com.velvetia.android.component.program.TryPremiumButton
import com.melleto.networkservice.model.SalesType
import com.melleto.networkservice.model.SubscriptionType
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.isGuest
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import com.velvetia.android.component.grid.widthForColumns
import android.app.Activity
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.google.gson.Gson
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.NoConnectivityException
import com.melleto.networkservice.TokenErrorException
import com.melleto.networkservice.response.DefaultResponse
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.UserPreferences
import com.velvetia.android.util.Logger
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.analytics.TimeIntervals
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import com.velvetia.android.viewmodel.ProgramViewModel
import java.net.ConnectException
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.paging.compose.LazyPagingItems
import com.velvetia.android.component.rememberContentPlayback
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.Badge

/**
 * One trace shared by the whole file. It is assigned when ProgramScreen enters composition or
 * through setTrace, and each new ProgramScreen replaces the previous trace. Because it is
 * lateinit, any read before the first assignment (getTrace, stopTrace, putMetric) throws
 * UninitializedPropertyAccessException.
 */
lateinit var screenTrace: Trace

/**
 * Draws at most two tabs. The Episodes tab appears when SERIES or ADDITIONAL is present and writes
 * SERIES. The Clips tab appears when TRAILER or CLIP is present and writes TRAILER. So ADDITIONAL
 * and CLIP are never stored as the selection, and programScreen only tests for SERIES and TRAILER.
 * An empty kind set draws nothing. For example, {MAIN, TRAILER} draws only the Clips tab plus the
 * divider.
 */
@Composable
private fun EpisodeKindsTab(
    model: ProgramModel,
    kindSelection: MutableState<EpisodeKind>
) {
    // Remembered so the horizontal offset of the tab row survives recomposition.
    val scrollState = rememberScrollState()
    val availableKinds = model.kindsOfEpisodes
    if (availableKinds.isNotEmpty()) {

        // A program with only main episodes shows no tabs
        if (availableKinds.size == 1 && availableKinds.contains(EpisodeKind.MAIN)) {
            return
        } else {
            // Each tab is a fixed 145dp wide, so the row scrolls horizontally instead of clipping
            // on narrow widths.
            Row(modifier = Modifier.fillMaxWidth().horizontalScroll(scrollState)) {

                if (availableKinds.contains(EpisodeKind.SERIES) ||
                    availableKinds.contains(EpisodeKind.ADDITIONAL)
                ) {
                    // Highlighted only on an exact SERIES match, which is the value this tab
                    // writes.
                    val isSelected = kindSelection.value == EpisodeKind.SERIES
                    EpisodeKindItem(
                        isSelected,
                        onClick = { kindSelection.value = EpisodeKind.SERIES },
                        text = stringResource(id = R.string.common_mobile_episodes)
                    )
                }

                if (availableKinds.contains(EpisodeKind.TRAILER) ||
                    availableKinds.contains(EpisodeKind.CLIP)
                ) {
                    val isSelected = kindSelection.value == EpisodeKind.TRAILER
                    EpisodeKindItem(
                        isSelected,
                        onClick = { kindSelection.value = EpisodeKind.TRAILER },
                        text = stringResource(id = R.string.common_mobile_clips)
                    )
                }
            }
            // Drawn whenever this branch runs, even if neither tab condition matched the kinds
            // present.
            Divider(
                modifier = Modifier.fillMaxWidth().height(1.dp),
                color = ODKColors.gray600,
            )
        }
    }
}

/**
 * Accessors for the shared trace; getTrace throws if no trace has been assigned yet.
 */
fun getTrace() = screenTrace
fun setTrace(trace: Trace) {
    screenTrace = trace
}

/**
 * A full-screen column that vertically centres a 56dp toast bar, raised by 32dp of bottom padding.
 * True gives a green bar, a filled bookmark and the "added" text. False gives a gray bar, an
 * outline bookmark and the "removed" text. ProgramScreen composes it only while favoritePopupFlow
 * is true.
 */
@Composable
private fun FavoriteSelectionPopup(showFavoritePopup: Boolean){
    Column(modifier = Modifier.fillMaxSize().padding(bottom = 32.dp), verticalArrangement = Arrangement.Center){
        // Padding is applied before background, so the coloured bar is inset by the grid margin on
        // both sides rather than filling the screen width.
        Row(verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.height(56.dp).fillMaxWidth().padding(start = LocalGridConfiguration.current.horizontalMargin,
                end = LocalGridConfiguration.current.horizontalMargin)
                .background(color = if (showFavoritePopup) ODKColors.green600 else ODKColors.gray600, shape = RoundedCornerShape(6.dp))){
            Spacer(modifier = Modifier.size(16.dp))
            Image(
                painter = painterResource(if(showFavoritePopup) R.drawable.ic_bookmark_filled
                else R.drawable.ic_bookmark),
                contentDescription = "Bookmark", modifier = Modifier.size(24.dp))
            Spacer(modifier = Modifier.size(8.dp))
            Text(text = stringResource(id = if(showFavoritePopup) R.string.common_mobile_added_to_favorites else R.string.common_mobile_removed_from_favorites), style = ODKTextStyleBody2.regular,
                color = ODKColors.gray100)
        }
    }

}

/**
 * A 145x50dp text tab. When selected, a 4dp underline of the same width is added below it, so the
 * selected column is 54dp tall against 50dp for an unselected one.
 */
@Composable
private fun EpisodeKindItem(
    isSelected: Boolean = false, onClick: () -> Unit = { },
    text: String = ""
) {
    Column(modifier = Modifier.clickable { onClick() }) {
        Box(contentAlignment = Alignment.Center,
            modifier = Modifier.width(145.dp).height(50.dp)) {
            Text(
                modifier = Modifier.padding(top = 14.dp, bottom = 14.dp),
                text = text, style = Title4TextStyle.bold,
                color = if (isSelected) ODKColors.gray100 else ODKColors.gray400
            )
        }
        if (isSelected) {
            Divider(
                modifier = Modifier.width(145.dp).height(4.dp),
                color = ODKColors.gray100
            )
        }
    }
}

/**
 * Loads posterUrl with Coil at the landscape thumbnail ratio and layers gradient overlays of the
 * same size on top. posterSized is set when the image node is laid out, not when the bitmap
 * finishes loading.
 */
@Composable
fun MainPoster(
    modifier: Modifier = Modifier,
    posterUrl: String = "",
    isTopFadeRequired: Boolean = true,
    isBottomFadeRequired: Boolean = true,
    posterSized: MutableState<Boolean> = mutableStateOf(false)
) {
    Box {
        AsyncImage(
            model = posterUrl,
            contentDescription = "Main Poster",
            modifier = modifier
                .fillMaxWidth()
                .aspectRatio(ScreenRatio.LANDSCAPE.ratio)
                .onGloballyPositioned{
                    // A blank URL never marks the poster as sized, so an empty placeholder is not
                    // counted.
                    if(posterUrl.isNotEmpty()) {
                        posterSized.value = true
                    }
                }
        )

        // The vertical gradient runs opaque at the top, transparent through the middle stops, and
        // back to opaque at the bottom, blending the image edges into the gray950 background.
        // matchParentSize sizes it to the image without changing how the Box is measured.
        Box(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(
                            ODKColors.gray950,
                            ODKColors.gray950.copy(alpha = 0.5f),
                            ODKColors.gray950.copy(alpha = 0f),
                            ODKColors.gray950.copy(alpha = 0f),
                            ODKColors.gray950.copy(alpha = 0f),
                            ODKColors.gray950.copy(alpha = 0.3f),
                            ODKColors.gray950.copy(alpha = 0.7f),
                            ODKColors.gray950
                        )
                    )
                )
                .matchParentSize()
        )
        // The horizontal gradient over the left side is drawn only when both fade flags are false.
        if(isTopFadeRequired || isBottomFadeRequired) {
        } else {
            Box(
                modifier = Modifier
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                ODKColors.gray950,
                                ODKColors.gray950.copy(alpha = 0.33f),
                                ODKColors.gray950.copy(alpha = 0.66f),
                                ODKColors.gray950.copy(alpha = 0f),
                                ODKColors.gray950.copy(alpha = 0f)
                            )
                        )
                    )
                    .matchParentSize()
            )
        }
    }
}

/**
 * A rent button. A null or empty price means the price is still pending, so a spinning loading
 * icon is shown; otherwise the formatted rent text carries the price.
 */
@Composable
fun PPVButton(
    modifier: Modifier = Modifier,
    price: String? = null,
    onClick: () -> Unit = {}
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(6.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ODKColors.gray100,
            contentColor = ODKColors.gray950,
        )
    ) {
        if(price.isNullOrEmpty()) {
            // The angle goes linearly from 0 to 360 over 500 ms and restarts each cycle, so the
            // icon turns twice a second.
            val infiniteTransition = rememberInfiniteTransition()
            val angle: Float by infiniteTransition.animateFloat(
                initialValue = 0F,
                targetValue = 360F,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 500, easing = LinearEasing)
                )
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_loading_indicator),
                contentDescription = "loading",
                modifier = Modifier.rotate(angle)
            )
        } else {
            Text(
                text = stringResource(R.string.common_mobile_rent_for_v, price),
                color = ODKColors.gray950,
                style = Title4TextStyle.bold
            )
        }
    }
}

/**
 * Formats milliseconds as hours and minutes and drops the seconds. For example, 5,400,000 ms gives
 * hour 1 and min 90 % 60 = 30, so "1h 30m". 3,600,000 gives "1h". 59,999 gives an empty string.
 * Negative input fails both "> 0" tests and also yields an empty string.
 */
@Composable
fun generateDurationString(durationMillis: Int): AnnotatedString {
    val durationStr: AnnotatedString
    // toHours truncates toward zero, so 7,199,999 ms is still 1 hour.
    val hour = TimeUnit.MILLISECONDS.toHours(durationMillis.toLong())
    // Total minutes modulo 60 leaves only the minutes beyond the whole hours.
    val min = (durationMillis.toLong() / 1000 / 60) % 60
    var hourStr = ""
    if (hour > 0) {
        hourStr = "${hour}h"
    }
    var minStr = ""
    if(min > 0) {
        minStr = "${min}m"
    }

    durationStr = buildAnnotatedString {
        if(hourStr.isNotEmpty()) {
            append(hourStr)
        }
        // The separating space is added only when both parts are present, so a single part has no
        // stray space.
        if(hourStr.isNotEmpty() && minStr.isNotEmpty()) {
            append(" ")
        }
        if(minStr.isNotEmpty()) {
            append(minStr)
        }
    }
    return durationStr
}

/**
 * Builds the rental agreement sentence from the title and a 48-hours string and bolds that hours
 * text. It then appends an underlined terms-of-use link annotated with its URL. Tapping inside the
 * link passes the URL to onLinkClick.
 */
@Composable
fun PPVDescription(
    modifier: Modifier = Modifier,
    programTitle: String? = null,
    onLinkClick: (String) -> Unit = {},
)
{
    // This tag links the annotation pushed below to the lookup in onClick; both must use the same
    // value.
    val TERMS_OF_USE_TAG = "ANNOTATION_TAG"
    val hours = 48
    // The formatted hours text is reused both as a format argument and as the search key for the
    // bold range, so both come from one resource call.
    val hoursTimeStr = stringResource(R.string.common_mobile_hours_v,hours)

    val descriptionStr = stringResource(
        R.string.program_mobile_rent_agreement,
        programTitle ?: "" ,
        hoursTimeStr
    )
    // Bolds the first occurrence of the hours text. For example, text of length 8 found at index
    // 40 gives the range 40 until 48. If the title contains the same text earlier, that earlier
    // occurrence is the one bolded.
    val startIndex = descriptionStr.indexOf(hoursTimeStr)
    val endIndex = startIndex + hoursTimeStr.length
    val spannedDescription = buildAnnotatedString {
        append(descriptionStr)
        addStyle(ODKTextStyleBody3.bold.toSpanStyle().copy(color = ODKColors.gray100), startIndex, endIndex)
        append(" ")
        // The annotation covers only the characters appended between this push and the pop, so
        // only the link text answers taps.
        pushStringAnnotation(tag = TERMS_OF_USE_TAG, annotation = stringResource(R.string.terms_of_use_url))
        withStyle(SpanStyle(color = ODKColors.gray100, textDecoration = TextDecoration.Underline)) {
            append(stringResource(R.string.footer_mobile_terms_of_use))
        }
        pop()
    }

    // A tap resolves to a character offset. Querying the annotations from offset to offset returns
    // those that cover that character, so taps outside the link do nothing.
    ClickableText(
        text = spannedDescription,
        modifier = modifier,
        style = ODKTextStyleBody3.regular.copy(color = ODKColors.gray400),
        onClick = { offset ->
            spannedDescription.getStringAnnotations(TERMS_OF_USE_TAG, offset, offset)
                .firstOrNull()?.let {
                    onLinkClick.invoke(it.item)
                }
        }
    )
}

/**
 * Collects the screen state, runs the loading and timing effects, wires the user callbacks into
 * programScreen, and overlays dialogs. Loading runs in order: requestProgram fills programFlow,
 * then a non-empty program starts loadEpisodes and the tier lookup, then the first paged items
 * record the Episode API metric.
 */
@Composable
fun ProgramScreen(
    showDetails: Boolean = true,
    programSlug: String,
    onBack: () -> Unit = {},
    onSlugChanged: (String) -> Unit = {},
    onRequiredSignIn: () -> Unit = {},
    onSignUpClicked: () -> Unit,
    onPlayMedia: (Video) -> Unit,
    onClose: () -> Unit = {},
    restartApp: () -> Unit,
    navToSubscription: () -> Unit,
    model: ProgramViewModel = hiltViewModel(),
    exoPlayerViewModel: ExoPlayerViewModel
) {
    val context = LocalContext.current
    // collectAsState recomposes the screen on every emission; each value read here is a snapshot
    // for this composition.
    val userProfile = ProfileManager.userProfileFlow.collectAsState().value
    // onFavoriteClicked treats this value as the current bookmark state: true removes the
    // bookmark, false adds it.
    val isLoadingBookmark = model.favoriteFlow.collectAsState().value
    // Controls only whether the favorite toast is shown; the toast's content comes from
    // isLoadingBookmark.
    val isFavorite = model.favoritePopupFlow.collectAsState().value
    val error = model.error.collectAsState().value
    val seriesList = model.seriesEpisodes.collectAsLazyPagingItems()
    val trailerList = model.trailerEpisodes.collectAsLazyPagingItems()
    val programModel = model.programFlow.collectAsState().value
    val orientation = LocalConfiguration.current.orientation
    val purchaseState = model.priceData.observeAsState().value
    val isProgramLoaded = model.processingFlow.collectAsState().value
    // Starts as an empty set until the flow emits, and is passed as is to onTierSelected.
    val pendingPurchaseIds = model.pendingPurchaseIds.collectAsState(initial = emptySet()).value
    val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

    // Plain remember keeps the tab across recompositions but not across recreation. The
    // programModel effect overwrites it with a default whenever a new program arrives.
    val selectedKind = remember { mutableStateOf(EpisodeKind.SERIES) }
    var showRequireSignInDialog by rememberSaveable { mutableStateOf(false) }
    val shouldClose = model.unauthorized.collectAsState(initial = false).value
    val showDirectPlay = rememberSaveable { mutableStateOf(false) }
    val isShowChromecastError = rememberSaveable { mutableStateOf(false) }
    val isShowRequireSignupDialog = rememberSaveable { mutableStateOf(false) }
    val castState = exoPlayerViewModel.chromecastController.castState.observeAsState().value
    // Although named as durations, these two hold start timestamps. programScreen receives them as
    // lastRefreshTime and currentTimestamp, and the load effects below subtract them from the
    // current time.
    val posterImageLoadDuration = rememberSaveable { mutableLongStateOf(0L) }
    val episodeImageLoadDuration = rememberSaveable { mutableLongStateOf(0L) }
    val isPosterImageLoaded = rememberSaveable { mutableStateOf(false) }
    val isEpisodeImageLoaded = rememberSaveable { mutableStateOf(false) }
    var posterImageAPIResult by rememberSaveable { mutableLongStateOf(0L) }
    var episodeApiStartTime by rememberSaveable { mutableLongStateOf(0L) }
    // Serves as the stop flag for stopTrace: once true, later stop calls do nothing.
    val isServerError = rememberSaveable { mutableStateOf(false) }

    // Starts the screen performance trace and resets all load timings.
    LaunchedEffect(Unit) {
        // A new trace starts on every entry into composition. The User attribute records the
        // subscription type as it is at that moment.
        screenTrace = Firebase.performance.newTrace("program")
        screenTrace.start()
        screenTrace.putAttribute("User", userProfile.subscriptionType.value)
        Logger.debug("ProgramScreen", "myTrace.start()")

        // The saveable timings and flags would otherwise be restored with stale values after
        // recreation. Clearing the stop flag lets the fresh trace be stopped.
        posterImageLoadDuration.longValue = 0L
        episodeImageLoadDuration.longValue = 0L
        isPosterImageLoaded.value = false
        isEpisodeImageLoaded.value = false
        posterImageAPIResult = 0L
        episodeApiStartTime = 0L
        isServerError.value = false

        AnalyticsTracker.logScreenView("PROGRAM")
    }

    // Leaving the screen before both images load stops the trace as a failure; if a stop already
    // happened, the guard makes this a no-op.
    DisposableEffect(Unit) {
        onDispose {
            stopTrace(isServerError, "failure")
        }
    }

    // Keyed on processingFlow, so the program is requested on first launch and again each time
    // that value changes. The start time is stored first for the Program API metric.
    LaunchedEffect(isProgramLoaded) {
        posterImageAPIResult = System.currentTimeMillis()

        model.requestProgram(context, programSlug)
    }

    LaunchedEffect(programModel) {
        // The empty sentinel is skipped so the initial placeholder model does not start episode
        // loading.
        if (programModel != ProgramModel.empty) {
            if (posterImageAPIResult != 0L) {
                screenTrace.putMetric("Program API", System.currentTimeMillis() - posterImageAPIResult)
                Logger.debug(
                    "ProgramScreen",
                    "Program API [${System.currentTimeMillis() - posterImageAPIResult}] [${screenTrace.attributes}]"
                )
            }

            // Stamped before loadEpisodes so the paging effects measure from here; they record
            // nothing while this is still 0.
            episodeApiStartTime = System.currentTimeMillis()
            model.loadEpisodes(programSlug, programModel.kindsOfEpisodes)

            // SERIES wins over TRAILER. For example, {SERIES, TRAILER} selects SERIES and
            // {TRAILER, CLIP} selects TRAILER. A program with only MAIN keeps the previous
            // selection.
            if (programModel.kindsOfEpisodes.contains(EpisodeKind.SERIES) ||
                programModel.kindsOfEpisodes.contains(EpisodeKind.ADDITIONAL)
            ) {
                selectedKind.value = EpisodeKind.SERIES
            } else if (programModel.kindsOfEpisodes.contains(EpisodeKind.TRAILER) ||
                programModel.kindsOfEpisodes.contains(EpisodeKind.CLIP)
            ) {
                selectedKind.value = EpisodeKind.TRAILER
            }
            // Only PPV programs with a tier trigger the price lookup, which uses the pending
            // purchase ids read in this composition.
            programModel.ppv?.tier?.let {
                model.onTierSelected(it.tierId, pendingPurchaseIds)
            }
        }
    }

    // When the unauthorized flow turns true, the screen asks its host to close.
    LaunchedEffect(shouldClose) {
        if (shouldClose) {
            onClose()
        }
    }

    // Runs on every new profile value, but refetches and logs only while UserPreferences marks the
    // profile stale.
    LaunchedEffect(userProfile) {
        if (UserPreferences.isUserProfileStale) {
            model.requestUserProfile(context)
            model.logUserProfileError(ErrorCode.Location.PROGRAM, ErrorCode.Type.USER_PROFILE)
        }
    }

    // A duration below the default interval is recorded as a metric; anything longer is logged as
    // abnormal and ends the trace as a failure. If the start timestamp was never set, the duration
    // is the full epoch time and lands in the abnormal branch.
    LaunchedEffect(isPosterImageLoaded.value) {
        if (isPosterImageLoaded.value) {
            val duration = System.currentTimeMillis() - posterImageLoadDuration.longValue

            if (duration < TimeIntervals.getDefaultIntervalMillis()) {
                screenTrace.putMetric("Load Poster image", duration)
                Logger.debug("ProgramScreen", "Load Poster image [$duration] [${screenTrace.attributes}]")
            } else {
                Logger.warn("ProgramScreen", "Abnormal Case, posterImageLoadDuration[$duration]")
                stopTrace(isServerError, "failure")
            }
        }
    }

    LaunchedEffect(isEpisodeImageLoaded.value) {
        if (isEpisodeImageLoaded.value) {
            val duration = System.currentTimeMillis() - episodeImageLoadDuration.longValue

            if (duration < TimeIntervals.getDefaultIntervalMillis()) {
                screenTrace.putMetric("Load Episode image", duration)
                Logger.debug("ProgramScreen", "Load Episode image [$duration] [${screenTrace.attributes}]")
            } else {
                Logger.warn("ProgramScreen", "Abnormal Case, episodeImageLoadDuration[$duration]")
                stopTrace(isServerError, "failure")
            }
        }
    }

    // Success requires both images. Whichever stopTrace call comes first, this one, the abnormal
    // branches or dispose, decides the recorded State.
    LaunchedEffect(isPosterImageLoaded.value, isEpisodeImageLoaded.value) {
        if (isPosterImageLoaded.value && isEpisodeImageLoaded.value) {
            stopTrace(isServerError, "success")
        }
    }

    // getLongMetric returns 0 for a metric not yet put, so Episode API is written once. The series
    // and trailer effects share the metric name, so whichever list fills first sets it.
    LaunchedEffect(seriesList.itemCount) {
        if (seriesList.itemCount > 0 && episodeApiStartTime > 0L &&
            screenTrace.getLongMetric("Episode API") == 0L
        ) {
            screenTrace.putMetric("Episode API", System.currentTimeMillis() - episodeApiStartTime)
            Logger.debug(
                "ProgramScreen",
                "Episode API [${System.currentTimeMillis() - episodeApiStartTime}] [${screenTrace.attributes}]"
            )
        }
    }

    LaunchedEffect(trailerList.itemCount) {
        if (trailerList.itemCount > 0 && episodeApiStartTime > 0L &&
            screenTrace.getLongMetric("Episode API") == 0L
        ) {
            screenTrace.putMetric("Episode API", System.currentTimeMillis() - episodeApiStartTime)
            Logger.debug(
                "ProgramScreen",
                "Episode API [${System.currentTimeMillis() - episodeApiStartTime}] [${screenTrace.attributes}]"
            )
        }
    }

    // Recomputed on every composition from the first loaded item of the series list.
    showDirectPlay.value = isDirectPlayEpisodeFree(seriesList)

    Box {
        val gridMargin = LocalGridConfiguration.current.horizontalMargin
        val isDirectPlay = showDirectPlay.value

        // Guests are sent to sign in. Anyone else starts the purchase, which requires LocalContext
        // to be an Activity because the cast throws otherwise.
        val onPurchaseClicked: () -> Unit = {
            if (userProfile.isGuest()) {
                onRequiredSignIn()
            } else {
                model.startPurchaseProcess(context as Activity)
            }
        }

        val onRestorePurchase: () -> Unit = {
            model.resetProcessingState()
        }

        // Guests see the sign-in dialog instead. isAdded is the inverse of the current state, so
        // it reports the state after the toggle.
        val onFavoriteClicked: () -> Unit = {
            if (userProfile.isGuest()) {
                showRequireSignInDialog = true
            } else {
                if (isLoadingBookmark) {
                    model.removeFromBookmark(context, programSlug)
                } else {
                    model.addToBookmark(context, programSlug)
                }

                AnalyticsTracker.logFeatureEvent(
                    "clickFeature",
                    "feature",
                    featureType = "add-to-favorite",
                    itemId = "",
                    programSlug = programModel.slug,
                    programId = programModel.id.toString(),
                    isAdded = !isLoadingBookmark
                )
            }
        }

        // When the video cannot be cast and castState equals 4, the cast restriction dialog is
        // shown instead of playback. The analytics event is logged in both cases.
        val onClickToWatchNow: (Video) -> Unit = { video ->
            if (!video.isChromecastAble && castState == 4) {
                isShowRequireSignupDialog.value = true
            } else {
                onPlayMedia(video)
            }

            val ppvOrVod = programModel.defaultSalesType.value ?: ""

            AnalyticsTracker.logEpisodeEvent(
                "clickContent",
                "",
                ppvOrVod,
                "",
                video.episode.program.slug,
                video.episode.program.id.toString(),
                video.episode.slug,
                video.episode.id.toString()
            )
        }

        // The episode cards' playback (EpisodeItem's ContentCard), with their callbacks, for the header's Play.
        val playEpisode = rememberContentPlayback(
            onPlay = onClickToWatchNow, onError = { onPurchaseClicked() }, onSignInClicked = onRequiredSignIn,
            onSignUpClicked = onPurchaseClicked, navToSubscription = navToSubscription
        )

        // The phone layout always passes isTabletLayout false. programScreen stamps
        // episodeImageLoadDuration, passed as currentTimestamp, when the first episodes or
        // trailers appear.
        programScreen(
            isPortrait = !isLandscape,
            padding = gridMargin,
            user = userProfile,
            selectedProgram = programModel,
            showDetails = showDetails,
            episodeKind = selectedKind,
            episode = seriesList,
            trailers = trailerList,
            selectedProgramId = programSlug,
            lastRefreshTime = posterImageLoadDuration,
            currentTimestamp = episodeImageLoadDuration,
            // The header's Play plays the first episode of the list shown, as its card does, or the
            // program's direct-play episode where that list has none (a movie's main episode).
            onPlayClick = {
                val shown = if (selectedKind.value == EpisodeKind.TRAILER) trailerList else seriesList
                val episodeId = if (shown.itemCount > 0) shown.peek(0)?.id else programModel.directPlayEpisodeId?.id
                episodeId?.let(playEpisode)
            },
            onFavoriteClick = onFavoriteClicked,
            onBackClick = onBack,
            onCompleted = onRequiredSignIn,
            onPpv = onPurchaseClicked,
            onVideoSelected = onClickToWatchNow,
            onEpisode = navToSubscription,
            isTabletLayout = false
        )

        // Drawn inside the Box after the grid, so the toast sits above the list.
        if (isFavorite) {
            FavoriteSelectionPopup(isLoadingBookmark)
        }
    }

    // This runs during composition, so it repeats while the error stays set; the stop flag keeps
    // the trace from being stopped twice.
    if (error.hasDisplayableContent()) {
        stopTrace(isServerError, "failure")

        // Both buttons restart the app when the error asks for it, then clear the error so the
        // dialog is gone on the next composition.
        ErrorPopupDialog(
            errorModel = ErrorModel(
                title = getErrorTitle(error),
                message = error.message,
                errorCode = error.errorCode,
                needToRestartApp = error.needToRestartApp,
                ignoreError = error.ignoreError
            ),
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = {
                if (error.needToRestartApp) {
                    restartApp()
                }
                model.clearError()
            },
            onDismissClick = {
                if (error.needToRestartApp) {
                    restartApp()
                }
                model.clearError()
            }
        )
    }

    // Confirming leaves the flag set and only navigates to sign-in; cancelling hides the dialog.
    if (showRequireSignInDialog) {
        AlertPopupDialog(
            title = stringResource(R.string.sign_mobile_sign_in_req_title),
            message = stringResource(R.string.sign_mobile_sign_in_req_msg),
            confirmText = stringResource(R.string.common_mobile_sign_in),
            onConfirmClick = onRequiredSignIn,
            dismissText = stringResource(R.string.common_mobile_cancel),
            onDismissClick = { showRequireSignInDialog = false }
        )
    }

    // Both buttons reset the flag so the dialog is not shown again after the choice.
    if (isShowChromecastError.value) {
        AlertPopupDialog(
            title = stringResource(R.string.chromecast_mobile_sign_in_to_use_chromecast_title),
            message = stringResource(R.string.chromecast_mobile_sign_in_to_use_chromecast_msg),
            confirmText = stringResource(R.string.common_mobile_sign_in),
            onConfirmClick = {
                onRequiredSignIn()
                isShowChromecastError.value = false
            },
            dismissText = stringResource(R.string.common_mobile_cancel),
            onDismissClick = {
                isShowChromecastError.value = false
            }
        )
    }

    // Raised by onClickToWatchNow for cast-restricted videos. Upgrade navigates to subscription
    // and closes the dialog.
    if (isShowRequireSignupDialog.value) {
        AlertPopupDialog(
            title = stringResource(R.string.player_mobile_chromecast_restriction_title),
            message = stringResource(R.string.player_mobile_chromecast_restriction_msg),
            confirmText = stringResource(R.string.common_mobile_upgrade),
            onConfirmClick = {
                navToSubscription()
                isShowRequireSignupDialog.value = false
            },
            dismissText = stringResource(R.string.common_mobile_cancel),
            onDismissClick = {
                isShowRequireSignupDialog.value = false
            }
        )
    }

    // Only the refresh state of the series list is examined here; append and prepend states are
    // not checked.
    if (seriesList.loadState.refresh is LoadState.Error) {
        val errorLoadState = (seriesList.loadState.refresh as LoadState.Error).error
        // Both connectivity exception types share one no-internet dialog tagged with the
        // episode-list location.
        if (errorLoadState is NoConnectivityException ||
            errorLoadState is ConnectException) {
            ErrorPopupDialog(
                errorModel = ErrorModel.createNoInternetError(context, ErrorCode.Location.REQUEST_PROGRAM_EPISODE_LIST),
                confirmText = stringResource(R.string.common_mobile_ok),
                onConfirmClick = { model.clearError() },
                onDismissClick = { model.clearError() }
            )
        } else if (errorLoadState is TokenErrorException) {
            // The exception message is parsed as a DefaultResponse JSON body to read its code,
            // title and messages.
            val gson = Gson()
            val defaultErrorController = gson.fromJson(errorLoadState.message, DefaultResponse::class.java)
            val errorCodeString = defaultErrorController.code

            // Keyed on the exception instance, so the session action runs once per error rather
            // than on each recomposition.
            LaunchedEffect(errorLoadState) {
                // The codes are matched as substrings of the code string. The profile-token check
                // comes first, so a string containing both codes only clears the profile.
                if (errorCodeString.contains(ErrorCode.Type.INVALID_PROFILE_TOKEN.code.toString())) {
                    model.clearProfile()
                } else if (errorCodeString.contains(ErrorCode.Type.INVALID_TOKEN.code.toString())) {
                    model.logoutUser()
                }
            }

            // Only the "__default" entry produces a dialog. A non-empty map without that key shows
            // nothing.
            if (defaultErrorController.messages.isNotEmpty()) {
                for ((key, msg) in defaultErrorController.messages) {
                    if (key == "__default") {
                        // The back button and outside taps cannot dismiss it, so the user must
                        // confirm, and every path restarts the app.
                        AlertPopupDialog(
                            title = defaultErrorController.title,
                            message = msg,
                            errorCode = errorCodeString,
                            confirmText = stringResource(R.string.common_mobile_ok),
                            onConfirmClick = {
                                restartApp()
                                model.clearError()
                            },
                            onDismissClick = { restartApp() },
                            properties = DialogProperties(
                                dismissOnBackPress = false,
                                dismissOnClickOutside = false,
                            ),
                        )
                    }
                }
            } else {
                // With no messages, the dialog shows the response title and code with an empty
                // message and forces a restart the same way.
                AlertPopupDialog(
                    title = defaultErrorController.title,
                    message = "",
                    errorCode = errorCodeString,
                    confirmText = stringResource(R.string.common_mobile_ok),
                    onConfirmClick = {
                        restartApp()
                        model.clearError()
                    },
                    onDismissClick = { restartApp() },
                    properties = DialogProperties(
                        dismissOnBackPress = false,
                        dismissOnClickOutside = false,
                    ),
                )
            }

        } else {
            // Any other failure shows its message, or an empty string when it has none, in a
            // dialog with no callbacks passed.
            val defaultError = errorLoadState.message ?: ""
            AlertPopupDialog(
                message = defaultError,
                confirmText = stringResource(R.string.common_mobile_ok),
                properties = DialogProperties()
            )
        }

        // Logged from the composition body, so it is reported again on each recomposition while
        // the refresh state stays an error.
        val message = "[ProgramScreen] LoadState.Error: ${errorLoadState.message}"
        Logger.error(
            "ProgramScreen",
            message,
            throwable = Throwable(message),
            report = Logger.buildReport(message = message)
        )
    }
}

/**
 * Small accessors that the grid scope builders use to read and write the prompt flags and
 * timestamps.
 */
private fun getBooleanState(state: MutableState<Boolean>): Boolean = state.value

private fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getLongState(state: androidx.compose.runtime.MutableLongState): Long = state.longValue

private fun setLongState(state: androidx.compose.runtime.MutableLongState, value: Long) {
    state.longValue = value
}

/**
 * Adds one grid item spanning maxLineSpan, so the header covers both columns in landscape. It
 * stacks the overview header, the favorite prompter, the subscription prompt and the kind tabs
 * with 24dp between them.
 */
fun LazyGridScope.GridHeaderContent(
    isPortrait: Boolean,
    showInfo: Boolean,
    selectedProgram: ProgramModel,
    padding: Dp,
    onShareClick: () -> Unit,
    user: UserProfile?,
    showDetails: Boolean,
    selectedProgramId: String,
    lastRefreshTime: MutableLongState,
    showFavoritePopup: MutableState<Boolean>,
    onPlayClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onBackClick: () -> Unit,
    onSubtitleSelected: (String) -> Unit,
    onCompleted: () -> Unit,
    onPpv: () -> Unit,
    onVideoSelected: (Video) -> Unit,
    onEpisode: () -> Unit,
    showSubscriptionPrompt: MutableState<Boolean>,
    isTabletLayout: Boolean,
    episodeKind: MutableState<EpisodeKind>
) {
     item(
          span = { GridItemSpan(maxLineSpan) }
     ) {
          Column(
               modifier = Modifier
                    .fillMaxWidth()
                    .padding(padding),
               verticalArrangement = Arrangement.spacedBy(24.dp)
          ) {
               // The header receives the current kind as a plain value, while the tabs below
               // receive the state itself so they can change it.
               ProgramOverviewHeader(
                    program = selectedProgram,
                    programId = selectedProgramId,
                    user = user,
                    showDetailActions = showDetails,
                    showPpvLabel = showInfo,
                    episodeKind = episodeKind.value,
                    lastRefreshTime = lastRefreshTime,
                    onVideoClick = onVideoSelected,
                    onCompleted = onCompleted,
                    onPpvClick = onPpv,
                    onEpisodeClick = onEpisode,
                    onBackClick = onBackClick,
                    onShareClick = onShareClick,
                    onSubtitleSelected = onSubtitleSelected,
                    onPlayClick = onPlayClick,
                    onFavoriteClick = onFavoriteClick,
                    isTabletLayout = isTabletLayout,
                    isTwoPane = !isPortrait
               )

               // Each prompt hides itself by writing false into the state it was shown from.
               FavoritePrompter(
                    show = getBooleanState(showFavoritePopup),
                    onClick = { setBooleanState(showFavoritePopup, false) }
               )

               FreeEpisodeSubscriptionFavoritePrompt(
                    showPrompt = getBooleanState(showSubscriptionPrompt),
                    onDismiss = { setBooleanState(showSubscriptionPrompt, false) }
               )

               // The Episodes / Clips tabs switch the list below between the two kinds.
               EpisodeKindsTab(model = selectedProgram, kindSelection = episodeKind)
          }
     }
}

/**
 * Emits one grid item per paged episode. Reading episode[index] tells paging which position is
 * visible so further pages load, and a null placeholder draws nothing. End padding applies only in
 * portrait, where a single column fills the width.
 */
fun LazyGridScope.EpisodeItem(
    episode: LazyPagingItems<Episode>,
    selectedProgram: ProgramModel,
    padding: Dp,
    isPortrait: Boolean,
    showEpisodeListDialog: MutableState<Boolean>,
    onVideoSelected: (Video) -> Unit,
    onCompleted: () -> Unit,
    onPpv: () -> Unit,
    onEpisode: () -> Unit
) {
    items(
        count = episode.itemCount
    ) { index ->
        val episodeItem = episode[index] ?: return@items
        com.velvetia.android.component.program.EpisodeItem(
            episode = episodeItem,
            hideDetails = selectedProgram.meta?.hideEpDate ?: false,
            modifier = Modifier
                .padding(start = padding, end = if (isPortrait) padding else 0.dp)
                .padding(bottom = 32.dp),
            isPlaying = showEpisodeListDialog,
            onPlayMedia = onVideoSelected,
            onSignInClicked = onCompleted,
            onSignUpClicked = onPpv,
            navToSubscription = onEpisode,
        )
    }
}

/**
 * Same layout as EpisodeItem but for the trailer list. A null key makes items keyed by their
 * position.
 */
fun LazyGridScope.TrailerItem(
    trailers: LazyPagingItems<Episode>,
    selectedProgram: ProgramModel,
    padding: Dp,
    isPortrait: Boolean,
    showEpisodeListDialog: MutableState<Boolean>,
    onVideoSelected: (Video) -> Unit,
    onCompleted: () -> Unit,
    onPpv: () -> Unit,
    onEpisode: () -> Unit
) {
    items(
        count = trailers.itemCount,
        key = null
    ) { index ->
        val episode = trailers[index] ?: return@items
        com.velvetia.android.component.program.EpisodeItem(
            episode = episode,
            hideDetails = selectedProgram.meta?.hideEpDate ?: false,
            modifier = Modifier
                .padding(start = padding, end = if (isPortrait) padding else 0.dp)
                .padding(bottom = 32.dp),
            isPlaying = showEpisodeListDialog,
            onPlayMedia = onVideoSelected,
            onSignInClicked = onCompleted,
            onSignUpClicked = onPpv,
            navToSubscription = onEpisode
        )
    }
}

/**
 * Lays out the lazy grid: the header item, then the series items when SERIES is selected and
 * non-empty, or the trailer items when TRAILER is selected and non-empty.
 */
@Composable
fun programScreen(
     isPortrait: Boolean = true,
     showInfo: Boolean = true,
     padding: Dp = 0.dp,
     user: UserProfile?,
     selectedProgram: ProgramModel,
     showDetails: Boolean = false,
     episodeKind: MutableState<EpisodeKind> = mutableStateOf(EpisodeKind.SERIES),
     episode: LazyPagingItems<Episode>,
     trailers: LazyPagingItems<Episode>,
     selectedProgramId: String,
     lastRefreshTime: MutableLongState = mutableLongStateOf(0L),
     currentTimestamp: MutableLongState = mutableLongStateOf(0L),
     showFavoritePopup: MutableState<Boolean> = mutableStateOf(false),
     showEpisodeListDialog: MutableState<Boolean> = mutableStateOf(false),
     onPlayClick: () -> Unit,
     onFavoriteClick: () -> Unit,
     onBackClick: () -> Unit = {},
     onShareClick: () -> Unit = {},
     onSubtitleSelected: (String) -> Unit = {},
     onCompleted: () -> Unit = {},
     onPpv: () -> Unit,
     onVideoSelected: (Video) -> Unit,
     onEpisode: () -> Unit,
     showSubscriptionPrompt: MutableState<Boolean> = mutableStateOf(false),
     isTabletLayout: Boolean,
) {
     // Remember when the first episodes or trailers became available
     LaunchedEffect(episode.itemCount, trailers.itemCount) {
          // Stamped once: only while the value is still 0 does the first non-zero count of either
          // list record the time.
          if ((episode.itemCount > 0 || trailers.itemCount > 0) && getLongState(currentTimestamp) == 0L) {
               setLongState(currentTimestamp, System.currentTimeMillis())
          }
     }
     
     // Landscape uses two columns and 32dp row spacing; portrait uses one column and 24dp.
     LazyVerticalGrid(
          columns = GridCells.Fixed(if(!isPortrait) 2 else 1),
          verticalArrangement = Arrangement.spacedBy(if (isPortrait) 24.dp else 32.dp)
     ) {
          GridHeaderContent(
               isPortrait = isPortrait,
               showInfo = showInfo,
               selectedProgram = selectedProgram,
               padding = padding,
               onShareClick = onShareClick,
               user = user,
               showDetails = showDetails,
               selectedProgramId = selectedProgramId,
               lastRefreshTime = lastRefreshTime,
               showFavoritePopup = showFavoritePopup,
               onPlayClick = onPlayClick,
               onFavoriteClick = onFavoriteClick,
               onBackClick = onBackClick,
               onSubtitleSelected = onSubtitleSelected,
               onCompleted = onCompleted,
               onPpv = onPpv,
               onVideoSelected = onVideoSelected,
               onEpisode = onEpisode,
               showSubscriptionPrompt = showSubscriptionPrompt,
               isTabletLayout = isTabletLayout,
               episodeKind = episodeKind
          )
          // Any other kind value, or an empty list for the selected kind, leaves only the header.
          if (episodeKind.value == EpisodeKind.SERIES && episode.itemCount > 0) {
               EpisodeItem(
                    episode = episode,
                    selectedProgram = selectedProgram,
                    padding = padding,
                    isPortrait = isPortrait,
                    showEpisodeListDialog = showEpisodeListDialog,
                    onVideoSelected = onVideoSelected,
                    onCompleted = onCompleted,
                    onPpv = onPpv,
                    onEpisode = onEpisode
               )
          } else if (episodeKind.value == EpisodeKind.TRAILER && trailers.itemCount > 0) {
               TrailerItem(
                    trailers = trailers,
                    selectedProgram = selectedProgram,
                    padding = padding,
                    isPortrait = isPortrait,
                    showEpisodeListDialog = showEpisodeListDialog,
                    onVideoSelected = onVideoSelected,
                    onCompleted = onCompleted,
                    onPpv = onPpv,
                    onEpisode = onEpisode
               )
          }
     }
}

/**
 * Maps known purchase and billing error keys to localized titles; any other title is returned
 * unchanged. For example, "GOOGLE_PLAY_FAILED" gives the purchase-failed title and "X" stays "X".
 */
@Composable
fun getErrorTitle(errorModel: ErrorModel): String {
    return when (errorModel.title) {
        "GOOGLE_PLAY_PRODUCT_INFO" -> stringResource(id = R.string.program_mobile_ppv_product_code_error_title)

        "ODX_API_FAILED",
        "GOOGLE_PLAY_FAILED" ->
            stringResource(id = R.string.program_mobile_purchase_failed_title)

        "GOOGLE_PLAY_SERVICE_UNAVAILABLE",
        "GOOGLE_PLAY_SERVICE_UNKNOWN" ->
            stringResource(id = R.string.program_mobile_billing_service_not_available_title)

        "GOOGLE_PLAY_PENDING_PURCHASE" ->
            stringResource(R.string.program_mobile_purchase_pending_title)

        else -> errorModel.title
    }
}

/**
 * Checks only the first loaded series item, whatever its local name says. It returns true when
 * that item's sales type is FREE or any of its four badge corners equals CONTENT_24HRS_FREE. An
 * empty list or a null placeholder at index 0 gives false.
 */
@Composable
fun isDirectPlayEpisodeFree(episodes: LazyPagingItems<Episode>): Boolean {
    if (episodes.itemCount > 0) {
        // Reading index 0 through the paging items also signals that position to the pager.
        val lastEpisode = episodes[0]
        if (lastEpisode != null) {
            if (lastEpisode.salesType == SalesType.FREE) {
                return true
            }
            if (lastEpisode.badges != null) {
                lastEpisode.badges?.let { badges ->
                    if (badges.topLeft != null && badges.topLeft == Badge.CONTENT_24HRS_FREE) {
                        return true
                    }
                    if (badges.topRight != null && badges.topRight == Badge.CONTENT_24HRS_FREE) {
                        return true
                    }
                    if (badges.bottomLeft != null && badges.bottomLeft == Badge.CONTENT_24HRS_FREE) {
                        return true
                    }
                    if (badges.bottomRight != null && badges.bottomRight == Badge.CONTENT_24HRS_FREE) {
                        return true
                    }
                }
            }
        }
    }
    return false
}

/**
 * The first call sets the flag, writes the State attribute and stops the shared trace. Later calls
 * do nothing until the flag is reset. It requires screenTrace to be assigned, since reading the
 * lateinit property earlier throws.
 */
fun stopTrace(
    isTraceStop: MutableState<Boolean>,
    state: String
) {
    if (!isTraceStop.value) {
        isTraceStop.value = true

        Logger.debug("ProgramScreen", "Stop Trace [$state]")

        screenTrace.putAttribute("State", state)
        screenTrace.stop()
    }
}
