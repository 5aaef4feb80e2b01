package com.velvetia.android.navigation.screen

import android.app.Activity
import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.google.firebase.perf.metrics.Trace
import com.google.gson.Gson
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.NoConnectivityException
import com.melleto.networkservice.TokenErrorException
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.ProgramModel
import com.melleto.networkservice.model.Video
import com.melleto.networkservice.model.isGuest
import com.melleto.networkservice.response.DefaultResponse
import com.velvetia.android.R
import com.velvetia.android.component.customdialog.alertPopupDialog
import com.velvetia.android.component.customdialog.errorPopupDialog
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.UserPreferences
import com.velvetia.android.util.Logger
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.analytics.TimeIntervals
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import com.velvetia.android.viewmodel.ProgramViewModel
import java.net.ConnectException

/**
 * Holds a single trace for the whole file. A new ProgramScreen overwrites it, and reading it
 * before the first LaunchedEffect below has run throws UninitializedPropertyAccessException.
 */
lateinit var screenTrace: Trace

@Composable
fun ProgramScreen(
    isLoggedIn: Boolean = true,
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
    val userProfile = ProfileManager.userProfile.collectAsState().value
    val isLoadingBookmark = model.getBookmarked().collectAsState().value
    val isFavorite = model.getFavoritePopupVisible().collectAsState().value
    val error = model.error.collectAsState().value
    val seriesList = model.getSeriesEpisodes().collectAsLazyPagingItems()
    val trailerList = model.getTrailerEpisodes().collectAsLazyPagingItems()
    val programModel = model.getProgramFlow().collectAsState().value
    val orientation = LocalConfiguration.current.orientation
    val purchaseState = model.getPurchaseState().observeAsState().value
    val isProgramLoaded = model.getProgramLoaded().collectAsState().value
    val pendingPurchaseIds = model.getPendingPurchaseIds().collectAsState(initial = emptySet()).value
    val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

    val selectedKind = remember { mutableStateOf(EpisodeKind.SERIES) }
    var showRequireSignInDialog by rememberSaveable { mutableStateOf(false) }
    val shouldClose = model.getShouldClose().collectAsState(initial = false).value
    val showDirectPlay = rememberSaveable { mutableStateOf(false) }
    val isShowChromecastError = rememberSaveable { mutableStateOf(false) }
    val isShowRequireSignupDialog = rememberSaveable { mutableStateOf(false) }
    val castState = exoPlayerViewModel.getChromecastController().getCastState().observeAsState().value
    val posterImageLoadDuration = rememberSaveable { mutableLongStateOf(0L) }
    val episodeImageLoadDuration = rememberSaveable { mutableLongStateOf(0L) }
    val isPosterImageLoaded = rememberSaveable { mutableStateOf(false) }
    val isEpisodeImageLoaded = rememberSaveable { mutableStateOf(false) }
    var posterImageAPIResult by rememberSaveable { mutableLongStateOf(0L) }
    var episodeApiStartTime by rememberSaveable { mutableLongStateOf(0L) }
    val isServerError = rememberSaveable { mutableStateOf(false) }

    // Starts the screen performance trace and resets all load timings.
    LaunchedEffect(Unit) {
        // A new trace is created each time the screen enters composition, and it replaces any
        // trace a previous instance left here.
        screenTrace = Firebase.performance.newTrace("program")
        screenTrace.start()
        screenTrace.putAttribute("User", userProfile.subscriptionType.value)
        Logger.debug("ProgramScreen", "myTrace.start()")

        // The saveable timing state is reset here on every entry, so values restored after
        // recreation are overwritten before any metric is taken.
        posterImageLoadDuration.longValue = 0L
        episodeImageLoadDuration.longValue = 0L
        isPosterImageLoaded.value = false
        isEpisodeImageLoaded.value = false
        posterImageAPIResult = 0L
        episodeApiStartTime = 0L
        isServerError.value = false

        AnalyticsTracker.logScreenView("PROGRAM")
    }

    // Leaving the screen always reports through stopTrace with "failure", whether or not the
    // success path below already ran.
    DisposableEffect(Unit) {
        onDispose {
            stopTrace(isServerError, "failure")
        }
    }

    // Runs on first composition and again whenever isProgramLoaded changes. The start time is
    // stamped before the request so the "Program API" metric covers the request itself.
    LaunchedEffect(isProgramLoaded) {
        posterImageAPIResult = System.currentTimeMillis()

        model.requestProgram(context, programSlug)
    }

    // ProgramModel.empty is skipped, so timing and episode loading start only once a real program
    // has arrived.
    LaunchedEffect(programModel) {
        if (programModel != ProgramModel.empty) {
            // A zero start time means no request was timed, so no metric is recorded.
            if (posterImageAPIResult != 0L) {
                screenTrace.putMetric("Program API", System.currentTimeMillis() - posterImageAPIResult)
                Logger.debug(
                    "ProgramScreen",
                    "Program API [${System.currentTimeMillis() - posterImageAPIResult}] [${screenTrace.f()}]"
                )
            }

            // Stamped before loadEpisodes, so "Episode API" measures from this call to the first
            // non-empty page.
            episodeApiStartTime = System.currentTimeMillis()
            model.loadEpisodes(programSlug, programModel.kindsOfEpisodes)

            // SERIES wins if series or additional episodes exist. TRAILER is chosen only when
            // neither exists but trailers or clips do. With none of these kinds, the previous
            // selection stays.
            if (programModel.kindsOfEpisodes.contains(EpisodeKind.SERIES) ||
                programModel.kindsOfEpisodes.contains(EpisodeKind.ADDITIONAL)
            ) {
                selectedKind.value = EpisodeKind.SERIES
            } else if (programModel.kindsOfEpisodes.contains(EpisodeKind.TRAILER) ||
                programModel.kindsOfEpisodes.contains(EpisodeKind.CLIP)
            ) {
                selectedKind.value = EpisodeKind.TRAILER
            }
            programModel.ppv?.tier?.let {
                // Uses pendingPurchaseIds as they are when the program arrives. This effect is not
                // keyed on them, so later changes do not re-run it.
                model.onTierSelected(it.tierId, pendingPurchaseIds)
            }
        }
    }

    LaunchedEffect(shouldClose) {
        if (shouldClose) {
            onClose()
        }
    }

    // Runs on every userProfile emission. Each time the stored profile is stale, the profile is
    // refreshed and a PROGRAM / USER_PROFILE error is logged.
    LaunchedEffect(userProfile) {
        if (UserPreferences.isUserProfileStale()) {
            model.requestUserProfile2(context)
            model.logUserProfileError(ErrorCode.Location.PROGRAM, ErrorCode.Type.USER_PROFILE)
        }
    }

    LaunchedEffect(isPosterImageLoaded.value) {
        if (isPosterImageLoaded.value) {
            // posterImageLoadDuration holds a start timestamp, not a duration. If it is still 0,
            // the result is the current epoch time in milliseconds, far above the interval, so the
            // abnormal branch runs.
            val duration = System.currentTimeMillis() - posterImageLoadDuration.longValue

            // Durations at or above the default interval are treated as bogus. They end the trace
            // as a failure instead of being recorded.
            if (duration < TimeIntervals.getDefaultIntervalMillis()) {
                screenTrace.putMetric("Load Poster image", duration)
                Logger.debug("ProgramScreen", "Load Poster image [$duration] [${screenTrace.f()}]")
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
                Logger.debug("ProgramScreen", "Load Episode image [$duration] [${screenTrace.f()}]")
            } else {
                Logger.warn("ProgramScreen", "Abnormal Case, episodeImageLoadDuration[$duration]")
                stopTrace(isServerError, "failure")
            }
        }
    }

    // "success" is reported only once both images have loaded.
    LaunchedEffect(isPosterImageLoaded.value, isEpisodeImageLoaded.value) {
        if (isPosterImageLoaded.value && isEpisodeImageLoaded.value) {
            stopTrace(isServerError, "success")
        }
    }

    // getLongMetric returns 0 for a metric never set. So whichever list first shows items records
    // "Episode API", and the other list's effect then skips it.
    LaunchedEffect(seriesList.itemCount) {
        if (seriesList.itemCount > 0 && episodeApiStartTime > 0L &&
            screenTrace.getLongMetric("Episode API") == 0L
        ) {
            screenTrace.putMetric("Episode API", System.currentTimeMillis() - episodeApiStartTime)
            Logger.debug(
                "ProgramScreen",
                "Episode API [${System.currentTimeMillis() - episodeApiStartTime}] [${screenTrace.f()}]"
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
                "Episode API [${System.currentTimeMillis() - episodeApiStartTime}] [${screenTrace.f()}]"
            )
        }
    }

    // Written during every composition, so the saved value never outlives the next recomposition.
    showDirectPlay.value = isDirectPlayEpisodeFree(seriesList)

    Box {
        val gridMargin = LocalGridConfiguration.current.margin
        val isDirectPlay = showDirectPlay.value

        // Guests are sent to sign in. Otherwise the purchase requires LocalContext to be an
        // Activity, and the cast throws if it is not.
        val onPurchaseClicked: () -> Unit = {
            if (userProfile.isGuest) {
                onRequiredSignIn()
            } else {
                model.purchasePpv(context as Activity)
            }
        }

        val onRestorePurchase: () -> Unit = {
            model.restorePurchase()
        }

        val onFavoriteClicked: () -> Unit = {
            if (userProfile.isGuest) {
                showRequireSignInDialog = true
            } else {
                // isLoadingBookmark true means the program is already bookmarked, so the click
                // toggles it. isEnabled logs the resulting state.
                if (isLoadingBookmark) {
                    model.removeFromBookmark(context, programSlug)
                } else {
                    model.addToBookmark(context, programSlug)
                }

                AnalyticsTracker.logFeatureEvent(
                    "clickFeature",
                    "feature",
                    featureName = "add-to-favorite",
                    label = "",
                    programSlug = programModel.slug,
                    programId = programModel.id.toString(),
                    isEnabled = !isLoadingBookmark
                )
            }
        }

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

        programScreen(
            isLoggedIn,
            !isLandscape,
            gridMargin,
            userProfile,
            programModel,
            isLoadingBookmark,
            selectedKind,
            seriesList,
            trailerList,
            purchaseState,
            posterImageLoadDuration,
            episodeImageLoadDuration,
            isPosterImageLoaded,
            isEpisodeImageLoaded,
            onPurchaseClicked,
            onRestorePurchase,
            onFavoriteClicked,
            onBack,
            onSlugChanged,
            onRequiredSignIn,
            onSignUpClicked,
            onClickToWatchNow,
            navToSubscription,
            isShowChromecastError,
            isDirectPlay
        )

        if (isFavorite) {
            favoriteSelectionPopup(isLoadingBookmark)
        }
    }

    // This runs during composition, so stopTrace and the dialog are re-issued on every
    // recomposition until clearError resets hasError.
    if (error.hasError) {
        stopTrace(isServerError, "failure")

        errorPopupDialog(
            errorModel = ErrorModel(
                title = error.getErrorTitle(),
                message = error.getErrorMessage(),
                errorCode = error.errorCode,
                isNeedToRestartApp = error.isNeedToRestartApp,
                isIgnoreError = error.isIgnoreError
            ),
            positiveButtonLabel = stringResource(R.string.common_mobile_ok),
            onPositiveButton = {
                if (error.isNeedToRestartApp) {
                    // The restart is requested before the error is cleared.
                    restartApp()
                }
                model.clearError()
            },
            onDismissPopup = {
                if (error.isNeedToRestartApp) {
                    restartApp()
                }
                model.clearError()
            }
        )
    }

    if (showRequireSignInDialog) {
        alertPopupDialog(
            title = stringResource(R.string.sign_mobile_sign_in_req_title),
            message = stringResource(R.string.sign_mobile_sign_in_req_msg),
            positiveButtonLabel = stringResource(R.string.common_mobile_sign_in),
            onPositiveButton = onRequiredSignIn,
            negativeButtonLabel = stringResource(R.string.common_mobile_cancel),
            onNegativeButton = { showRequireSignInDialog = false }
        )
    }

    if (isShowChromecastError.value) {
        alertPopupDialog(
            title = stringResource(R.string.chromecast_mobile_sign_in_to_use_chromecast_title),
            message = stringResource(R.string.chromecast_mobile_sign_in_to_use_chromecast_msg),
            positiveButtonLabel = stringResource(R.string.common_mobile_sign_in),
            onPositiveButton = {
                onRequiredSignIn()
                isShowChromecastError.value = false
            },
            negativeButtonLabel = stringResource(R.string.common_mobile_cancel),
            onNegativeButton = {
                isShowChromecastError.value = false
            }
        )
    }

    if (isShowRequireSignupDialog.value) {
        alertPopupDialog(
            title = stringResource(R.string.player_mobile_chromecast_restriction_title),
            message = stringResource(R.string.player_mobile_chromecast_restriction_msg),
            positiveButtonLabel = stringResource(R.string.common_mobile_upgrade),
            onPositiveButton = {
                navToSubscription()
                isShowRequireSignupDialog.value = false
            },
            negativeButtonLabel = stringResource(R.string.common_mobile_cancel),
            onNegativeButton = {
                isShowRequireSignupDialog.value = false
            }
        )
    }

    // Only seriesList's refresh state is inspected here. The branch and the log below repeat on
    // every recomposition while the error persists.
    if (seriesList.loadState.refresh is LoadState.Error) {
        val errorLoadState = (seriesList.loadState.refresh as LoadState.Error).error
        if (errorLoadState is NoConnectivityException ||
            errorLoadState is ConnectException) {
            errorPopupDialog(
                errorModel = ErrorModel.errorFor(context, ErrorCode.Location.REQUEST_PROGRAM_EPISODE_LIST),
                positiveButtonLabel = stringResource(R.string.common_mobile_ok),
                onPositiveButton = { model.clearError() },
                onDismissPopup = { model.clearError() }
            )
        } else if (errorLoadState is TokenErrorException) {
            val gson = Gson()
            // The exception message is parsed as a JSON DefaultResponse. Its code is a string
            // matched by substring against the numeric codes.
            val defaultErrorController = gson.fromJson(errorLoadState.message, DefaultResponse::class.java)
            val errorCodeString = defaultErrorController.code

            // The profile-token check comes first, so a code containing both values only clears
            // the profile and never logs out.
            if (errorCodeString.contains(ErrorCode.Type.INVALID_PROFILE_TOKEN.code.toString())) {
                model.clearProfile()
            } else if (errorCodeString.contains(ErrorCode.Type.INVALID_TOKEN.code.toString())) {
                model.logoutUser()
            }

            if (defaultErrorController.messages.isNotEmpty()) {
                // Only the "__default" key produces a dialog. Other keys are ignored, so a map
                // without it shows nothing.
                for ((key, msg) in defaultErrorController.messages) {
                    if (key == "__default") {
                        // Back and outside taps are disabled, and both buttons restart the app.
                        // The only way out of this dialog is a restart.
                        alertPopupDialog(
                            title = defaultErrorController.title,
                            message = msg,
                            errorCode = errorCodeString,
                            positiveButtonLabel = stringResource(R.string.common_mobile_ok),
                            onPositiveButton = {
                                restartApp()
                                model.clearError()
                            },
                            onNegativeButton = { restartApp() },
                            dialogProperties = DialogProperties(
                                dismissOnBackPress = false,
                                dismissOnClickOutside = false,
                            ),
                        )
                    }
                }
            } else {
                // With no messages, a title-only dialog with the same forced restart is shown.
                alertPopupDialog(
                    title = defaultErrorController.title,
                    message = "",
                    errorCode = errorCodeString,
                    positiveButtonLabel = stringResource(R.string.common_mobile_ok),
                    onPositiveButton = {
                        restartApp()
                        model.clearError()
                    },
                    onNegativeButton = { restartApp() },
                    dialogProperties = DialogProperties(
                        dismissOnBackPress = false,
                        dismissOnClickOutside = false,
                    ),
                )
            }

        } else {
            // Any other error shows its message, or an empty message when it has none.
            val defaultError = errorLoadState.message ?: ""
            alertPopupDialog(
                message = defaultError,
                positiveButtonLabel = stringResource(R.string.common_mobile_ok),
                dialogProperties = DialogProperties()
            )
        }

        val message = "[ProgramScreen] LoadState.Error: ${errorLoadState.message}"
        Logger.error(
            "ProgramScreen",
            message,
            throwable = Throwable(message),
            report = Logger.buildReport(message = message)
        )
    }
}
