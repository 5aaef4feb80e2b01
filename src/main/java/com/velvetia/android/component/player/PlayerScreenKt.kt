/*
 * Runs on-demand video playback in Compose and ties two view models together. PlayerViewModel
 * supplies the current video, content blocks, errors and the paged episode list.
 * ExoPlayerViewModel owns the player, ads, casting, the marketing-consent value and recommendation
 * hand-off. The public PlayerScreen starts playback once and reacts to video, orientation, cast
 * and recommendation changes. It passes overlay actions back into both view models and shows
 * block, error and Chromecast dialogs. The private PlayerScreen embeds the PlayerView with its
 * overlays, and the two helpers hide or restore the system bars that the outer screen toggles.
 */
package com.velvetia.android.component.player

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.Size
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastState
import com.cytarix.analytics.KCPA
import com.melleto.networkservice.model.BlockType
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.TextTrack
import com.melleto.networkservice.model.Video
import com.velvetia.android.UserPreferences
import com.velvetia.android.R
import com.velvetia.android.activity.ExpandedVideoControlsActivity
import com.velvetia.android.component.banner_ad.AdParams
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ContentBlockDialog
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.util.ConnectivityStatus
import com.velvetia.android.di.ViewModelEntryPoint
import com.velvetia.android.model.ConsentChoice
import com.velvetia.android.model.PlayerNextEpisodeDetailsModel
import com.velvetia.android.navigation.findActivity
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.analytics.KcpAnalytics
import com.velvetia.android.utils.analytics.KCPAnalytics
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.AccountManager
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import com.velvetia.android.viewmodel.PlayerType
import com.velvetia.android.viewmodel.PlayerMode
import com.velvetia.android.viewmodel.PlayerViewModel

import dagger.hilt.android.EntryPointAccessors

import java.util.concurrent.TimeUnit

/**
 * Creates the player view model through the assisted factory exposed by the activity's entry point.
 */
@Composable
fun playerViewModel(initialVideo: Video): PlayerViewModel {
    // The entry point is looked up from the hosting activity, so the composition's LocalContext
    // must be the Activity itself for this cast to succeed.
    val factory = EntryPointAccessors.fromActivity(
        LocalContext.current as Activity,
        ViewModelEntryPoint::class.java
    ).playerViewModelFactory()
    // viewModel() reuses an instance already stored for this owner, so initialVideo only takes
    // effect when the view model is first created.
    return viewModel(factory = PlayerViewModel.provideFactory(factory, initialVideo))
}

/**
 * Entry screen for playback. startInFullscreen decides the orientation lock on entry and exit; it
 * is also passed on as the tablet flag of the up-next overlay and as isEnabled of the block
 * dialog. The callbacks hand navigation back to the caller, and viewModel defaults to one built by
 * playerViewModel from initialVideo.
 */
@SuppressLint("InlinedApi")
@Composable
fun PlayerScreen(
    initialVideo: Video,
    startInFullscreen: Boolean,
    transitionToCasting: () -> Unit,
    onSignInClicked: () -> Unit,
    navToSubscription: () -> Unit,
    onDetailsClicked: (String) -> Unit,
    onCloseClicked: () -> Unit,
    onFullScreenEnter: () -> Unit,
    onFullScreenExit: () -> Unit,
    restartApp: () -> Unit,
    navToRecommendationScreen: (title: String, programSlug: String) -> Unit,
    navToProgramScreen: (programSlug: String) -> Unit,
    exoPlayerViewModel: ExoPlayerViewModel,
    fitBackgroundImage: () -> Unit = {},
    viewModel: PlayerViewModel = playerViewModel(initialVideo)
) {
    val context = LocalContext.current

    // The consent value arrives as a string. Until the preference flow emits, the OPT_IN value is
    // used. An empty string keeps the loader on screen, and the value is passed to playVideo and
    // loadAd.
    val isEnabledMarketingDataReceiving by exoPlayerViewModel.preferenceFlow.collectAsState(
        initial = ConsentChoice.OPT_IN.value
    )

    // A single shared state object, read directly rather than collected. The callbacks below both
    // read it and change it, for example the position and the up-next animation flag.
    val playerState = exoPlayerViewModel.playerInfo

    // The cast session's state (a CastState constant), as Channels and MainScaffold watch it.
    val chromecastState = exoPlayerViewModel.chromecastController.playbackState.observeAsState().value
    // Read on each composition and used together with chromecastState as a key of the cast effect
    // below.
    val chromecastActive = exoPlayerViewModel.chromecastController.isConnected()

    // Only used as the membership input of the ad parameters.
    val myProfile = ProfileManager.userProfileFlow.collectAsState().value

    // Changes whenever the view model switches video, for example after requestVideo. It keys the
    // effect that prepares or switches the stream.
    val currentVideo = viewModel.videoFlow.collectAsState().value
    // Holds a program slug. A non-empty value triggers navigation to the recommendation screen.
    val recommendationProgramSlug = exoPlayerViewModel.recommendationsJson.collectAsState().value

    // Saved across configuration changes. It is set to true just before navigating to
    // recommendations, so the disposal that follows skips restoring orientation and system bars.
    val isPlayedAutoEndedFlag = rememberSaveable { mutableStateOf(false) }

    // Errors from PlayerViewModel, which may ask for an app restart. Errors from
    // ExoPlayerViewModel instead close the player; both are shown only in FULLSCREEN mode.
    val episodeBlockedDialog by viewModel.error.collectAsState()
    val episodeBlockedIndividuallyDialog by exoPlayerViewModel.error.collectAsState()

    // Null means no block, and then no block dialog is composed.
    val currentBlock = viewModel.block.observeAsState().value

    // Assigned during composition according to the block type, then handed to the block dialog as
    // its retry and upgrade actions.
    var customDialogActionOkClicked: (() -> Unit)? by remember { mutableStateOf(null) }
    var customDialogActionCancelClicked: (() -> Unit)? by remember { mutableStateOf(null) }

    // Clearing both lambdas along with the block means the next block never inherits actions from
    // an earlier one.
    val dismissCurrentBlock: () -> Unit = {
        customDialogActionOkClicked = null
        customDialogActionCancelClicked = null
        viewModel.clearBlock()
    }

    // Both dialog flags are passed down to the overlay, which can raise them. rememberSaveable
    // keeps an open dialog open across rotation.
    val isChromecastSignInDialogShown = rememberSaveable { mutableStateOf(false) }
    val isChromecastRestrictionDialogShown = rememberSaveable { mutableStateOf(false) }

    ConnectivityStatus()

    // Keyed on Unit, so this runs once per entry into composition. If no activity or window is
    // found, playback is never started and disposal does nothing, not even release().
    DisposableEffect(Unit) {
        val activity = context.findActivity()
        if (activity == null) {
            return@DisposableEffect onDispose { }
        }

        val window = activity.window
        if (window == null) {
            return@DisposableEffect onDispose { }
        }

        AnalyticsTracker.logScreenView("PLAYER")

        // Local playback starts as VOD in FULLSCREEN mode. The callback hands the shared player
        // state to PlayerViewModel.
        exoPlayerViewModel.startPlayback(context, PlayerType.VOD, PlayerMode.FULLSCREEN) {
            viewModel.handleExoPlayerState(playerState)
        }

        // Undoes the entry setup unless playback ended by moving on to recommendations. A
        // fullscreen start reports the exit and locks portrait, while any other start goes back to
        // sensor orientation.
        onDispose {
            if (!isPlayedAutoEndedFlag.value) {
                if (startInFullscreen) {
                    onFullScreenExit.invoke()
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
                exitImmersiveMode(window)
            }

            // Progress is saved first, then the watched time is logged, and the player is released last.
            exoPlayerViewModel.updateCW()
            exoPlayerViewModel.logViewHour()
            exoPlayerViewModel.release()
        }
    }

    // Keyed on the current video. The first video is only prepared here: its ad is loaded (and the
    // stream prepared) once the player view exists. Later changes save the old video's progress and
    // then switch, ad included.
    LaunchedEffect(currentVideo) {
        if (playerState.getVideo() == null) {
            exoPlayerViewModel.prepareVideo(currentVideo)
        } else {
            exoPlayerViewModel.updateCW()
            exoPlayerViewModel.playVideo(currentVideo, isEnabledMarketingDataReceiving)
        }
    }

    val configuration = LocalConfiguration.current
    // Keyed on orientation, so this reruns after every rotation and reapplies immersive mode and
    // the ad controller's landscape flag.
    LaunchedEffect(configuration.orientation) {
        val activity = context.findActivity() ?: return@LaunchedEffect

        val window = activity.window ?: return@LaunchedEffect

        // Only a fullscreen start reports entry and forces sensor landscape. Immersive mode below
        // is applied in both cases.
        if (startInFullscreen) {
            onFullScreenEnter()
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        enterImmersiveMode(window)

        // Pixel size is read after the orientation change. For example, a 1080x2400 portrait
        // screen gives width 1080 < height 2400, so setLandscape(false). After rotating to
        // 2400x1080 it becomes setLandscape(true).
        val screenHeight = context.resources.displayMetrics.heightPixels
        val screenWidth = context.resources.displayMetrics.widthPixels
        exoPlayerViewModel.videoAdController.setLandscape(screenWidth > screenHeight)
    }

    // CONNECTING only pauses local playback. CONNECTED notifies the view model, and the expanded
    // controls open only when isCasting is true; a null value counts as not casting.
    LaunchedEffect(chromecastState, chromecastActive) {
        if (chromecastState == CastState.CONNECTING) {
            exoPlayerViewModel.pause()
        }
        if (chromecastState == CastState.CONNECTED) {
            exoPlayerViewModel.loadVideo()
            if (chromecastActive == true) {
                transitionToCasting()
                // The expanded cast controls open as a separate activity with slide animations,
                // and the context is cast to Activity for the transition.
                context.startActivity(ExpandedVideoControlsActivity.createIntent(context))
                (context as Activity).overridePendingTransition(R.anim.slide_up, R.anim.slide_down)
            }
        }
    }

    LaunchedEffect(recommendationProgramSlug) {
        // An empty value means there is no recommendation. The Recommendation route reads it from
        // the view model and then clears it.
        if (recommendationProgramSlug.isNotEmpty()) {
            // Set before navigating so that the disposal this navigation causes leaves orientation
            // and system bars as they are.
            isPlayedAutoEndedFlag.value = true
            // The recommendation slug goes first and the slug of the program being watched goes
            // second.
            navToRecommendationScreen(recommendationProgramSlug, currentVideo.episode.program.slug)
        }
    }

    // Shared by the system back button and the overlay's back action. A video that carries a
    // recommendation slug leads to that program's screen, and any other video simply closes the
    // player.
    val onBackClicked: () -> Unit = {
        if (currentVideo.recommendationProgramSlug.isNullOrEmpty()) {
            onCloseClicked()
        } else {
            navToProgramScreen(currentVideo.recommendationProgramSlug!!)
        }
    }

    // handling back of system
    BackHandler {
        onBackClicked()
    }

    // Collected once here and handed down to the overlay's episode list.
    val episodes = viewModel.episodes.collectAsLazyPagingItems()

    // The player UI appears only when the player has a video and the consent string is non-empty;
    // otherwise the spinning loader below is shown.
    if (playerState.getVideo() != null && isEnabledMarketingDataReceiving.isNotEmpty()) {
        // Rebuilt on every recomposition. A missing program slug becomes an empty string.
        val adParams = AdParams.Builder()
            .withProgram(playerState.getVideo()?.episode?.program?.slug.orEmpty())
            .withMembership(myProfile)
            .withLanguage(UserPreferences.instance.userLanguage)
            .withAppVersion(exoPlayerViewModel.videoAdController.getAppVersion())
            .build()

        // Recomputed only when the ad-playing state or the player mode changes. Controls show when
        // no ad is playing and the mode is FULLSCREEN. isAdPlaying() returning null counts as no
        // ad; true hides the overlay.
        val continueIfAdLabelEnds = remember(
            playerState.isAdPlaying(),
            exoPlayerViewModel.playerMode
        ) {
            mutableStateOf(
                if (playerState.isAdPlaying() != true && exoPlayerViewModel.playerMode == PlayerMode.FULLSCREEN)
                    true else false
            )
        }
        PlayerScreen(
            isControlsVisible = continueIfAdLabelEnds.value,
            startInFullscreen = startInFullscreen,
            exoPlayer = exoPlayerViewModel.odkExoPlayer.getPlayer(),
            video = currentVideo,
            playerState = playerState,
            marketingConsent = isEnabledMarketingDataReceiving,
            adParams = adParams,
            onPlayerViewCreated = fun(playerView: PlayerView) {
                // Runs from the AndroidView factory, so once for each PlayerView created. The ad
                // is attached to that view and then loaded with the current consent value.
                exoPlayerViewModel.attachPlayerViewWithAds(context, playerView)
                exoPlayerViewModel.loadAd(isEnabledMarketingDataReceiving)
            },
            onControlsShown = fun() {
                // Controls are refreshed only while the state is PLAYING.
                if (playerState.getPlaybackState() == AccountManager.PlaybackState.PLAYING) {
                    exoPlayerViewModel.updateControls()
                }
            },
            onSeekFinished = fun() {
                // Seeks are reported as PAUSE followed by SEEK before the position changes.
                KCPAnalytics.let {
                    it.updateWatchPlayerStatus(KCPA.ACTION_TYPE.PAUSE)
                    it.updateWatchPlayerStatus(KCPA.ACTION_TYPE.SEEK)
                }
                // Seeks to whatever position the shared state holds when scrubbing ends. Playback
                // is resumed only if the state still reads PLAYING.
                exoPlayerViewModel.seekTo(playerState.playerPosition)
                if (playerState.getPlaybackState() == AccountManager.PlaybackState.PLAYING) {
                    exoPlayerViewModel.play()
                }
            },
            onSeek = fun(it: PlayerEvent) {
                // The step is signed by direction. For example, with a 10000 ms interval and
                // position 65000, REWIND stores 55000 and any other event stores 75000.
                val currentPosition = if (it == PlayerEvent.REWIND)
                    -PlayerSeekConfig.seekIntervalMs
                else
                    PlayerSeekConfig.seekIntervalMs

                KCPAnalytics.let {
                    it.updateWatchPlayerStatus(KCPA.ACTION_TYPE.PAUSE)
                    it.updateWatchPlayerStatus(KCPA.ACTION_TYPE.SEEK)
                }

                // The shared state is updated first, so the following seekTo reads the new
                // position.
                playerState.setPlayerPosition(playerState.playerPosition + currentPosition)
                exoPlayerViewModel.seekTo(playerState.playerPosition)
            },
            onCenterButtonClicked = fun(it: CenterButtonEvent) {
                when (it) {
                    CenterButtonEvent.PLAY -> exoPlayerViewModel.play()
                    CenterButtonEvent.PAUSE -> exoPlayerViewModel.pause()
                }},
            episodes = episodes,
            onEpisodeClicked = fun(episodeId: Int) {
                // The analytics collection name is set before the episode switch so the next video
                // is attributed to it.
                KcpAnalytics.setCollectionName("Other Episode")

                // The watched time is logged before another episode is selected.
                exoPlayerViewModel.logViewHour()
                viewModel.requestVideo(episodeId)
            },
            onNextEpisodeClicked = fun() {
                KcpAnalytics.setCollectionName("Manual-Play Next Episode")

                // Does nothing when there is no next episode. Resetting the animation flag hides
                // the up-next overlay, whose visibility reads isAnimationFinished().
                playerState.getVideo()?.episode?.nextEpisode?.id?.let {
                    exoPlayerViewModel.logViewHour()
                    viewModel.requestVideo(it)
                    playerState.setAnimationFinished(false)
                }
            },
            onTextTrackSelected = fun(textTrack: TextTrack) {
                exoPlayerViewModel.selectSubtitle(textTrack)
            },
            onPlayerViewUpdated = fun(view: PlayerView) {
                // Called from AndroidView's update step with the view's current pixel size. Before
                // layout, both values can still be 0.
                exoPlayerViewModel.setVideoSize(Size(view.width, view.height))
            },
            onBackClicked = onBackClicked,
            isChromecastSignInDialogShown = isChromecastSignInDialogShown,
            isChromecastRestrictionDialogShown = isChromecastRestrictionDialogShown,
        )
    } else {
        // loading indicator until the stream and the consent value are available
        val rotation by rememberInfiniteTransition().animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(durationMillis = 500, easing = LinearEasing))
        )
        Box(
            modifier = Modifier
                .background(ODKColors.gray950)
                .fillMaxSize()
        ) {
            Image(
                painter = painterResource(R.drawable.ic_loader),
                contentDescription = "",
                modifier = Modifier
                    .rotate(rotation)
                    .align(Alignment.Center)
            )
        }
    }

    // Blocks are handled only in FULLSCREEN mode. pause() is called during composition, so it
    // repeats on every recomposition while a block is present.
    if (currentBlock != null && exoPlayerViewModel.playerMode == PlayerMode.FULLSCREEN) {
        exoPlayerViewModel.pause()

        // PPV sends OK to the program details. PREMIUM and ANONYMOUS_BLOCK send OK to sign-in and
        // Cancel to subscription. Every other type leaves the actions as they are, which is null
        // after a dismiss.
        when (currentBlock.getType()) {
            BlockType.PPV -> {
                customDialogActionOkClicked = {
                    playerState.getVideo()?.episode?.program?.slug?.let { onDetailsClicked(it) }

                    dismissCurrentBlock()
                }
            }

            BlockType.PREMIUM, BlockType.ANONYMOUS_BLOCK -> {
                customDialogActionOkClicked = {
                    onSignInClicked()

                    dismissCurrentBlock()
                }

                customDialogActionCancelClicked = {
                    navToSubscription()

                    dismissCurrentBlock()
                }
            }

            BlockType.REGION_BLOCK, BlockType.CONCURRENT_WATCH_LIMIT, BlockType.NONE, null -> {}

            else -> {}
        }

        // The retry and upgrade actions are the lambdas chosen above. Dismissing always clears the
        // block through dismissCurrentBlock.
        ContentBlockDialog(
            block = currentBlock,
            blockType = currentBlock.getType(),
            isEnabled = startInFullscreen,
            onRetry = customDialogActionOkClicked,
            onUpgrade = customDialogActionCancelClicked,
            onDismissRequest = dismissCurrentBlock
        )
    }

    // Confirm and dismiss act the same way: restart the app if the error asks for it, then clear
    // the error.
    if (episodeBlockedDialog.hasDisplayableContent() && exoPlayerViewModel.playerMode == PlayerMode.FULLSCREEN) {
        ErrorPopupDialog(
            errorModel = episodeBlockedDialog,
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = {
                if (episodeBlockedDialog.needToRestartApp) {
                    restartApp()
                }
                viewModel.clearError()
            }, onDismissClick = {
                if (episodeBlockedDialog.needToRestartApp) {
                    restartApp()
                }
                viewModel.clearError()
            }
        )
    }

    // Both buttons clear the error and then close the player.
    if (episodeBlockedIndividuallyDialog.hasDisplayableContent() && exoPlayerViewModel.playerMode == PlayerMode.FULLSCREEN) {
        ErrorPopupDialog(
            errorModel = episodeBlockedIndividuallyDialog,
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = {
                exoPlayerViewModel.clearError()
                onCloseClicked()
            }, onDismissClick = {
                exoPlayerViewModel.clearError()
                onCloseClicked()
            }
        )
    }

    // Raised from the overlay. Confirming starts sign-in, and either button lowers the flag.
    if (isChromecastSignInDialogShown.value) {
        AlertPopupDialog(
            title = stringResource(R.string.chromecast_mobile_sign_in_to_use_chromecast_title),
            message = stringResource(R.string.chromecast_mobile_sign_in_to_use_chromecast_msg),
            confirmText = stringResource(R.string.common_mobile_sign_in),
            onConfirmClick = {
                onSignInClicked()
                isChromecastSignInDialogShown.value = false
            },
            dismissText = stringResource(R.string.common_mobile_cancel),
            onDismissClick = {
                isChromecastSignInDialogShown.value = false
            },
        )
    }

    // Raised from the overlay. Confirming opens subscription, and either button lowers the flag.
    if (isChromecastRestrictionDialogShown.value) {
        AlertPopupDialog(
            title = stringResource(R.string.player_mobile_chromecast_restriction_title),
            message = stringResource(R.string.player_mobile_chromecast_restriction_msg),
            confirmText = stringResource(R.string.common_mobile_upgrade),
            onConfirmClick = {
                navToSubscription()
                isChromecastRestrictionDialogShown.value = false
            },
            dismissText = stringResource(R.string.common_mobile_cancel),
            onDismissClick = {
                isChromecastRestrictionDialogShown.value = false
            },
        )
    }
}

/**
 * Emits the PlayerView, then the control overlay when visible, then the up-next overlay when the
 * current video has a next episode. All state is read from the arguments, and every action goes
 * back through the callbacks.
 */
@Composable
private fun PlayerScreen(
    isControlsVisible: Boolean,
    startInFullscreen: Boolean,
    exoPlayer: ExoPlayer?,
    video: Video,
    playerState: AccountManager.ExoPlayerState,
    marketingConsent: String,
    adParams: AdParams,
    onPlayerViewCreated: (PlayerView) -> Unit,
    onControlsShown: () -> Unit,
    onSeekFinished: () -> Unit,
    onSeek: (PlayerEvent) -> Unit,
    onCenterButtonClicked: (CenterButtonEvent) -> Unit,
    episodes: LazyPagingItems<Episode>,
    onEpisodeClicked: (Int) -> Unit,
    onNextEpisodeClicked: () -> Unit,
    onTextTrackSelected: (TextTrack) -> Unit,
    onPlayerViewUpdated: (PlayerView) -> Unit,
    onBackClicked: () -> Unit,
    isChromecastSignInDialogShown: MutableState<Boolean> = mutableStateOf(false),
    isChromecastRestrictionDialogShown: MutableState<Boolean> = mutableStateOf(false)
) {
    // The factory runs once for each view. It binds the player, turns off the built-in controller
    // because the Compose overlay draws the controls, and sets playWhenReady.
    AndroidView(
        factory = { context ->
            PlayerView(context).apply {
                player = exoPlayer
                useController = false
                player?.playWhenReady = true
                onPlayerViewCreated(this)
            }
        },
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Black),
        update = { onPlayerViewUpdated(it) }
    )

    // The arguments are positional, so their order must match PlayerOverlay's parameter list.
    if (isControlsVisible) {
        PlayerOverlay(
            startInFullscreen, Modifier.fillMaxSize(), video, playerState, marketingConsent, adParams,
            onControlsShown, onSeekFinished, onSeek, onCenterButtonClicked, episodes,
            { textTrack -> onTextTrackSelected(textTrack) }, onEpisodeClicked, onNextEpisodeClicked,
            isChromecastSignInDialogShown, isChromecastRestrictionDialogShown, onBackClicked
        )
    }

    // secondsRemaining truncates toward zero. For example, a duration of 1500000 ms and a position
    // of 1488500 ms leave 11500 ms, shown as 11.
    playerState.getVideo()?.episode?.nextEpisode?.let { nextEpisode ->
        UpNextOverlay(
            visible = playerState.isAnimationFinished(),
            tablet = startInFullscreen,
            nextEpisodeDetails = PlayerNextEpisodeDetailsModel(
                nextEpisode.images?.thumbnail.orEmpty(),
                nextEpisode.title
            ),
            secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(
                playerState.duration - playerState.playerPosition
            ).toInt(),
            onClick = onNextEpisodeClicked
        )
    }
}

/**
 * API 30 and later hide the bars through the insets controller and let a swipe show them briefly.
 * Older versions use the fullscreen window flag plus sticky immersive visibility flags.
 */
private fun enterImmersiveMode(window: Window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.setDecorFitsSystemWindows(false)
        window.insetsController?.let {
            it.hide(WindowInsets.Type.systemBars())
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    } else {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }
}

/**
 * Reverses enterImmersiveMode. On versions before API 30, visibility is set to 0, which also
 * clears any other system UI flags on the decor view.
 */
private fun exitImmersiveMode(window: Window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.setDecorFitsSystemWindows(true)
        window.insetsController?.show(WindowInsets.Type.systemBars())
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = 0
    }
}
