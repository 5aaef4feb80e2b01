/*
 * Renders a program detail screen that shows one of three things: a loading state, an error panel
 * with an exit-and-retry button, or the program content, with an optional screen-reader pane
 * beside it. The shared flag viewModel.showScreenReader decides the content padding, which back
 * handler acts and whether the pane is drawn. A session refresh resets and reloads the view model.
 * User actions reported by ProgramContent are written to Crashlytics as log lines and custom keys.
 * While the screen is resumed the window is marked secure. Helper composables map error titles and
 * caption languages to strings, count down a pay-per-view pass and draw the back-arrow header.
 */
package com.velvetia.android.navigation.screen

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.paging.compose.LazyPagingItems
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.google.firebase.perf.metrics.Trace
import com.melleto.networkservice.model.Badge
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.ProgramModel
import com.melleto.networkservice.model.SalesType
import com.melleto.networkservice.model.VideoCCLanguage
import com.velvetia.android.R
import com.velvetia.android.component.PageHeaderTitle
import com.velvetia.android.component.util.convertToLocalDateTime
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.ui.theme.AppTheme
import com.velvetia.android.ui.theme.HighlightColor
import com.velvetia.android.ui.theme.NoticeColor
import com.velvetia.android.util.LogUtil
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect

@Composable
fun ProgramScreen(
    route: ComponentActivity,
    sessionViewModel: SessionViewModel,
    viewModel: ProgramViewModel,
    navController: NavHostController,
    openPaywall: () -> Unit,
    openVideo: (ProgramModel, VideoModel, Boolean, String?, String?, String?, Boolean) -> Unit
) {

    // A back press first hides an open screen reader and only pops the navigation stack once the
    // reader is hidden. While the reader is shown, the handler registered later, inside the
    // Scaffold, is also enabled. The dispatcher gives the press to the most recently added enabled
    // callback, so that later handler closes the reader instead.
    BackHandler {
        if (viewModel.showScreenReader.value) {
            viewModel.showScreenReader.value = false
        } else {
            navController.popBackStack()
        }
    }

    // Remembered flag handed to stopTrace in the refresh callback, so it keeps its value across
    // recompositions.
    val isTrace = remember { mutableStateOf(false) }
    // The trace is created and started in the composable body, so this runs on every composition
    // of ProgramScreen, not once per screen visit.
    screenTrace = Firebase.performance.newTrace("screen_program")
    screenTrace.start()
    LogUtil.log("ProgramScreen", "Started Trace")

    // The grid state is read both by the top bar, to decide whether the back header shows its
    // title, and by ProgramContent, which owns the scrolling grid.
    val screenScrollState = rememberLazyGridState()
    val headerScrollState = rememberScrollState()

    // The local tab index starts at the first tab, while the highlighted tab comes from the view
    // model's flow; both are passed down together.
    val selectedTabIndex = remember { mutableIntStateOf(0) }
    val selectedTab = viewModel.highlightSelectedTab.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }

    // This state is shared by PageHeader and ProgramContent, so either one can read or change
    // header visibility.
    val isPageHeaderVisible = remember { mutableStateOf(false) }

    // The initial value false keeps the error panel hidden until the flow actually emits.
    val error = viewModel.showErrorDialog.collectAsState(false)

    // The loading state stays on screen until Auth0Manager reports it is initialized, even if the
    // view model has finished loading.
    val isAccessTokenInitialized by Auth0Manager.isInitialized.collectAsState()

    // One remembered set is shared by the screen reader and the snackbar loading call, so product
    // codes added by one are seen by the other.
    val productCodeSet = remember { mutableSetOf<String>() }

    val screenReader = rememberScreenReader(
        context = route,
        defaultLanguage = Language.getCurrentLanguage(LocalContext.current).id,
        productIds = productCodeSet,
        showScreenReader = viewModel.showScreenReader,
        inAppReviewController = InAppReviewController(route),
        engine = null
    )

    val context = LocalContext.current
    val firebaseCrashlytics = FirebaseCrashlytics.getInstance()

    // On each refreshContent emission the view model is reset to the session's current country and
    // language, and only then are reactions reloaded with the current token.
    route.observeFlowWithLifecycle(sessionViewModel.refreshContent) {
        viewModel.reset(
            sessionViewModel.country.value,
            sessionViewModel.language.value
        )
        viewModel.reactionHandler.load(sessionViewModel.token.value)

        stopTrace(isTrace, "RefreshProgram")

        LogUtil.log("ProgramScreen", "Refresh Program")
    }

    val interactionSource = remember { MutableInteractionSource() }

    // The back header shows its title once the grid is past its first item or scrolled at least 30
    // px into it. For example, item 0 at offset 29 gives false, offset 30 gives true, and item 1
    // at offset 0 gives true.
    Scaffold(
        modifier = Modifier
            .fillMaxSize(),
        topBar = {
            PageHeader(
                showBack = (screenScrollState.firstVisibleItemIndex >= 1) || (screenScrollState.firstVisibleItemScrollOffset >= 30),
                onBackClick = {
                    navController.popBackStack()
                },
                isPageHeaderVisible = isPageHeaderVisible
            )
        },
        contentColor = Color.Black,
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState
            )
        }
    ) {

        // When the screen reader is open, all Scaffold padding is applied, including start and
        // end. Otherwise only top and bottom padding are used, so the content reaches both
        // horizontal edges.
        val contentModifier = if (viewModel.showScreenReader.value) {
            Modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(it)
        } else {
            Modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(
                    top = it.calculateTopPadding(),
                    bottom = it.calculateBottomPadding()
                )
        }

        // The Row puts the main column and the screen-reader pane side by side; the pane takes the
        // remaining width through weight.
        Row(
            modifier = contentModifier,
        ) {
            Column {
                // The branch order sets priority: preview beats loading, loading beats the error
                // panel, and the error panel beats the content.
                if (isPreview) {
                    LoadState(
                        modifier = Modifier
                            .fillMaxSize(),
                        isLoading = false,
                        isError = false,
                    )
                } else if (viewModel.showLoading.value || !isAccessTokenInitialized) {
                    LoadState(
                        modifier = Modifier
                            .fillMaxSize(),
                        isLoading = true,
                        isError = false,
                    )
                } else if (error.value) {
                    // The error model is collected only while the error branch is composed, so its
                    // title and message are read only when the panel is shown.
                    val errorModel by viewModel.errorModel.collectAsState()

                    val errorTitle = getErrorTitle(
                        errorModel = errorModel
                    )

                    val errorMessage = getErrorMessage(
                        errorModel = errorModel
                    )

                    Column(
                        modifier = Modifier
                            .fillMaxSize(),
                    ) {
                        // With weight 1f the error state fills all the height above the exit
                        // button.
                        LoadState(
                            modifier = Modifier
                                .weight(1f),
                            isLoading = false,
                            isError = true,
                            errorTitle = errorTitle,
                            errorMessage = errorMessage
                        )

                        // The button clears the error flag, switches the screen to loading and
                        // calls loadData. The next composition therefore shows the loading branch
                        // until the view model reports again.
                        AppButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 20.dp,
                                    vertical = 15.dp
                                )
                                .testTag("button_error_exit"),
                            text = stringResource(R.string.common_mobile_exit),
                            style = ButtonStyle.TERTIARY,
                            onClick = {
                                viewModel.showErrorDialog.tryEmit(false)
                                viewModel.showLoading.value = true
                                viewModel.loadData()
                            }
                        )
                    }
                } else {
                    // ProgramContent receives the shared scroll, tab and header state along with
                    // callbacks. Each analytics callback below writes one Crashlytics log line and
                    // then sets matching custom keys.
                    ProgramContent(
                        route = route,
                        viewModel = viewModel,
                        sessionViewModel = sessionViewModel,
                        rawAssets = screenReader.rawAssets,
                        screenScrollState = screenScrollState,
                        headerScrollState = headerScrollState,
                        selectedTabIndex = selectedTabIndex,
                        selectedTab = selectedTab,
                        isPageHeaderVisible = isPageHeaderVisible,
                        openPaywall = openPaywall,
                        openVideo = openVideo,
                        screenReader = {
                            screenReader.talkBack(it)
                        },
                        openScreenReader = screenReader::open,
                        openSubscription = { source, positive, negative ->
                            context.openSubscription(
                                route = route,
                                viewModel = sessionViewModel,
                                openPaywall = openPaywall,
                                source = source,
                                positive = positive,
                                negative = negative
                            )
                        },
                        showLoading = {
                            snackbarHostState.showLoadState(productCodeSet).collect()
                        },
                        onVideoView = { name, language, id, slug, is_free, source ->
                            firebaseCrashlytics.log("VIDEO_VIEW - NAME: $name / LANGUAGE: $language / ID: $id / SES: ${slug ?: ""} / IS_FREE: $is_free / SOURCE: $source")
                            firebaseCrashlytics.setCustomKeys {
                                // A null slug is replaced by an empty string in both the log line
                                // and the VIDEO_SES key, because custom keys need a non-null
                                // value.
                                key(key = "VIDEO_VIEW", value = true)
                                key(key = "VIDEO_NAME", value = name)
                                key(key = "VIDEO_LANGUAGE", value = language)
                                key(key = "VIDEO_ID", value = id)
                                key(key = "VIDEO_SES", value = slug ?: "")
                                key(key = "VIDEO_IS_FREE", value = is_free)
                                key(key = "VIDEO_SOURCE", value = source)
                            }
                        },
                        onVideoPreview = { name, is_bumper, id, slug, source ->
                            firebaseCrashlytics.log("VIDEO_PREVIEW - NAME: $name / IS_BUMPER: $is_bumper / ID: $id / SLUG: ${slug ?: ""} / SOURCE: $source")
                            firebaseCrashlytics.setCustomKeys {
                                key(key = "VIDEO_PREVIEW", value = true)
                                // VIDEO_NAME and VIDEO_ID are also set by the view and favorite
                                // callbacks. Crashlytics keeps only the last value per key, so
                                // these hold whichever video event came last.
                                key(key = "VIDEO_NAME", value = name)
                                key(key = "VIDEO_IS_BUMPER", value = is_bumper)
                                key(key = "VIDEO_ID", value = id)
                                key(key = "VIDEO_SLUG", value = slug ?: "")
                                key(key = "VIDEO_SOURCE", value = source)
                            }
                        },
                        onProgramFavorite = { is_favorite ->
                            firebaseCrashlytics.log("PROGRAM_FAVORITE")
                            firebaseCrashlytics.setCustomKeys {
                                // Only the boolean is recorded here; the log line names no
                                // program.
                                key(key = "PROGRAM_FAVORITE", value = is_favorite)
                            }
                        },
                        onVideoFavorite = { name, id, slug, is_favorite ->
                            firebaseCrashlytics.log("VIDEO_FAVORITE - NAME: $name / ID: $id / SES: ${slug ?: ""} / IS_FAVORITE: $is_favorite")
                            firebaseCrashlytics.setCustomKeys {
                                key(key = "VIDEO_FAVORITE", value = true)
                                key(key = "VIDEO_NAME", value = name)
                                key(key = "VIDEO_ID", value = id)
                                key(key = "VIDEO_SES", value = slug ?: "")
                                key(key = "VIDEO_IS_FAVORITE", value = is_favorite)
                            }
                        },
                        onSubscription = { name, code, subtitle_locale, dubbing_locale, price ->
                            firebaseCrashlytics.log("SUBSCRIPTION - NAME: $name / CODE: $code / SUBTITLE_LOCALE: $subtitle_locale / DUBBING_LOCALE: $dubbing_locale / PRICE: $price")
                            firebaseCrashlytics.setCustomKeys {
                                // Product keys use their own PRODUCT_ prefix, so a purchase does
                                // not overwrite the VIDEO_ keys.
                                key(key = "SUBSCRIPTION", value = true)
                                key(key = "PRODUCT_NAME", value = name)
                                key(key = "PRODUCT_CODE", value = code)
                                key(key = "PRODUCT_SUBTITLE_LOCALE", value = subtitle_locale)
                                key(key = "PRODUCT_DUBBING_LOCALE", value = dubbing_locale)
                                key(key = "PRODUCT_PRICE", value = price)
                            }
                        },
                        onShare = { name, action ->
                            firebaseCrashlytics.log("SHARE - TARGET: $name / ENABLED: $action")
                            firebaseCrashlytics.setCustomKeys {
                                // SHARE stays true after the first share in a session;
                                // SHARE_ENABLED carries the action value for the latest call.
                                key(key = "SHARE", value = true)
                                key(key = "SHARE_TARGET", value = name)
                                key(key = "SHARE_ENABLED", value = action)
                            }
                        },
                        onSubtitle = { name, language, action ->
                            firebaseCrashlytics.log("SUBTITLE - VIDEO_NAME: $name / LANGUAGE: $language / ENABLED: $action")
                            firebaseCrashlytics.setCustomKeys {
                                // The subtitle callback records the video name under its own key
                                // rather than VIDEO_NAME.
                                key(key = "SUBTITLE", value = true)
                                key(key = "SUBTITLE_VIDEO_NAME", value = name)
                                key(key = "SUBTITLE_LANGUAGE", value = language)
                                key(key = "SUBTITLE_ENABLED", value = action)
                            }
                        }
                    )
                }
            }

            // The pane is never drawn in preview, even when the flag is set; with weight 1f it
            // shares the row width with the main column.
            if (viewModel.showScreenReader.value && !isPreview) {
                screenReader.showFragmentView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                )
            }
        }

        // This handler is enabled only while the reader is shown and closes it through the screen
        // reader instead of only flipping the flag.
        BackHandler(enabled = viewModel.showScreenReader.value) {
            if (viewModel.showScreenReader.value) {
                screenReader.close()
            }
        }

        // The effect is keyed on a remembered interaction source, so recomposition does not
        // restart it. FLAG_SECURE is set on each resume and cleared on pause or dispose, which
        // blocks screenshots and display on non-secure screens only while this screen is active.
        androidx.lifecycle.compose.LifecycleResumeEffect(interactionSource) {
            route.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )

            onPauseOrDispose {
                route.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }
}

/**
 * Chooses the message by switching on errorModel.title, not its message. Each of the five known
 * titles maps to a localized string, and any other title falls back to errorModel.message.
 */
@Composable
fun getErrorMessage(errorModel: ErrorModel): String {
    return when (errorModel.title) {
        "GOOGLE_PLAY_PRODUCT_INFO" -> stringResource(id = R.string.program_mobile_ppv_product_code_error_msg)

        "GOOGLE_PLAY_SERVICE_UNAVAILABLE" -> stringResource(id = R.string.program_mobile_billing_service_not_available_msg)

        "ODX_API_FAILED" ->
            stringResource(id = R.string.program_mobile_purchase_failed_msg_02)
        "GOOGLE_PLAY_FAILED" ->
            stringResource(id = R.string.program_mobile_purchase_failed_msg_01)

        "GOOGLE_PLAY_PENDING_PURCHASE" ->
            stringResource(id = R.string.program_mobile_purchase_pending_msg)

        else -> errorModel.message

    }
}

/**
 * Shows how long a pay-per-view pass has left, rechecks the time every minute and calls onExpired
 * once the current time is past the expiry.
 */
@Composable
fun PPVRemainingInfo(
    modifier: Modifier = Modifier,
    programModel: ProgramModel,
    onExpired: () -> Unit
) {
    // Writing to this remembered state triggers recomposition, which recomputes the hours and
    // minutes below.
    val currentTime = remember { mutableStateOf(LocalDateTime.now()) }

    // The expiry is null when the payment, pass or expiry string is missing. Otherwise the string
    // is parsed as an offset date-time and passed through convertToLocalDateTime.
    val expiryTime = programModel.userPayment?.payPerView?.expiredAt?.let {
        convertToLocalDateTime(OffsetDateTime.parse(it))
    }

    // Refreshes the current time once a minute and reports when the pass has expired
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so the loop starts once and runs until the composable
        // leaves composition. After expiry, onExpired is called again on every minute tick.
        while (true) {
            delay(TimeUnit.MINUTES.toMillis(1))

            currentTime.value = LocalDateTime.now()

            if (currentTime.value.isAfter(expiryTime)) {
                onExpired()
            }
        }
    }

    // With no expiry time nothing is drawn.
    if (expiryTime != null) {
        // ChronoUnit.between truncates toward zero. For example, 2 h 59 min left gives hours 2 and
        // minutes 179, and 45 min left gives hours 0 and minutes 45.
        val hours = ChronoUnit.HOURS.between(currentTime.value, expiryTime)
        val minutes = ChronoUnit.MINUTES.between(currentTime.value, expiryTime)

        // If at least one whole hour is left, the hours string is used with the hour count;
        // otherwise the minutes string is used with the minute count, so 2 h 59 min shows as 2
        // hours.
        val timeStr = if (hours > 0) {
            stringResource(id = R.string.common_mobile_hours_v, if (hours > 0) hours else minutes)
        } else {
            stringResource(
                id = R.string.common_mobile_minutes_v,
                if (hours > 0) hours else minutes
            )
        }

        // Highlights the remaining time inside the notice text
        val noticeText = buildAnnotatedString {
            val notice = stringResource(id = R.string.program_mobile_remaining_hours_notice_v, timeStr)
            // The highlight covers the first place where the formatted time appears in the
            // localized notice.
            val start = notice.indexOf(timeStr)
            val end = start + timeStr.length
            append(notice)
            addStyle(AppTheme.spanStyles.highlight.copy(color = HighlightColor), start, end)
        }

       Text(
            modifier = modifier,
            text = noticeText,
            color = NoticeColor,
            style = AppTheme.textStyle
        )
    }
}

/**
 * Returns the localized name of a caption language. The when is exhaustive over the six enum
 * values, so adding a value to VideoCCLanguage stops compilation until it is mapped here.
 */
@Composable
fun getSubtitleString(language: VideoCCLanguage): String {
    return when (language) {
        VideoCCLanguage.KO -> stringResource(id = R.string.locale_mobile_ko)

        VideoCCLanguage.EN -> stringResource(id = R.string.locale_mobile_en)

        VideoCCLanguage.ES -> stringResource(id = R.string.locale_mobile_es)

        VideoCCLanguage.PT -> stringResource(id = R.string.locale_mobile_pt)

        VideoCCLanguage.ZH_HANS -> stringResource(id = R.string.locale_mobile_zh_hans)

        VideoCCLanguage.ZH_HANT -> stringResource(id = R.string.locale_mobile_zh_hant)
    }
}

/**
 * Draws the back arrow on the left and the page title on the right.
 */
@Composable
fun PageHeader(
    showBack: Boolean,
    onBackClick: () -> Unit,
    isPageHeaderVisible: MutableState<Boolean> = mutableStateOf(false)
) {
    Row(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The arrow is always shown and uses its own remembered interaction source with null
        // indication, so a tap shows no ripple.
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_left),
            contentDescription = "",
            modifier = Modifier
                .size(24.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    onBackClick()
                }
        )

        // showBack controls only whether the title is shown, not the arrow.
        PageHeaderTitle(
            showPageTitle = showBack,
            isPageHeaderVisible = isPageHeaderVisible
        )
    }
}
