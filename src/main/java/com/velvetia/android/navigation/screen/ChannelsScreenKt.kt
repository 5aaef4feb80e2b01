/*
 * Renders the live channels screen: a player area above a paged channel guide, with dialogs and
 * overlays driven by Compose state. ChannelsScreen wires ExoPlayerViewModel to lifecycle events,
 * cast state, orientation changes and taps, while ChannelsViewModel supplies the guide's start
 * time and its paged channels. Each time more pages load, a channel is picked and played, and
 * RunTimer keeps the clock and guide data fresh in the background. The isFullScreen flag, derived
 * from orientation and lastHandlerOrientation, drives an effect that locks rotation and hides or
 * shows the system bars through the private helpers at the end of the file.
 */
package com.velvetia.android.navigation.screen

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.util.Size
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastState
import com.melleto.networkservice.model.EPG
import com.melleto.networkservice.model.EPGChannel
import com.velvetia.android.R
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.epg.DefaultEPGLayoutValues
import com.velvetia.android.component.epg.showAirNoticeDialog
import com.velvetia.android.component.epg.EPGChannelsLazyColumn
import com.velvetia.android.component.epg.EPGLayoutValues
import com.velvetia.android.component.epg.SubtitleFullScreenOverlay
import com.velvetia.android.component.epg.player.ChannelPlayerController
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.component.util.KeepScreenOn
import com.velvetia.android.navigation.findActivity
import com.velvetia.android.ui.theme.ODKColors.blackTranslucent as CastingOverlayColor
import com.velvetia.android.ui.theme.ODKColors.white as CastingTextColor
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKColors.gray800 as PlaceholderColor
import com.velvetia.android.ui.theme.ODKColors.gray700 as PlaceholderHighlightColor
import com.velvetia.android.ui.theme.ODKColors.blackTranslucent as SubtitleOverlayColor
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.ChannelsViewModel
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import com.velvetia.android.viewmodel.PlayerMode
import com.velvetia.android.viewmodel.PlayerType
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

/**
 * Takes the first entry as the program on air, so the result depends entirely on the order of the
 * list; an empty list gives null, and callers then skip selecting the channel.
 */
internal fun getCurrentEpg(epgList: List<EPG>): EPG? {
    return if (epgList.isEmpty()) null else epgList[0]
}

/**
 * 실시간 화면.
 */
@Composable
fun ChannelsScreen(
    isLandscapeMode: Boolean,
    channelId: String = "",
    onFullScreenEnter: () -> Unit,
    onFullScreenExit: () -> Unit,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    collapseBottomSheet: () -> Unit,
    onBack: () -> Unit = {},
    layoutValues: EPGLayoutValues = DefaultEPGLayoutValues.layoutValues(isLandscapeMode),
    exoPlayerViewModel: ExoPlayerViewModel,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    model: ChannelsViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val screenOrientation = configuration.orientation

    var isBottomSheetVisible by rememberSaveable { mutableStateOf(false) }
    // Not saveable: an EPG is not Parcelable.
    var selectedEpg by remember { mutableStateOf<EPG?>(null) }
    // Both values are read through observeAsState, so they stay null until the LiveData emits, and
    // each change recomposes the screen and re-keys the cast effect below.
    val castState = exoPlayerViewModel.chromecastController.playbackState.observeAsState().value
    val castPlayerState = exoPlayerViewModel.chromecastController.castState.observeAsState().value
    // Remembers that a cast session reached CONNECTED, so that playback moves back to the phone
    // only when such a session ends, not on the first NOT_CONNECTED value seen at start.
    var wasCastConnected by rememberSaveable { mutableStateOf(false) }
    // Kept as a MutableState object rather than a delegate because the player controller receives
    // the state itself and sets it; the sign-in dialog below reads and clears it.
    val isLaunchReservationWaitingForSignIn = rememberSaveable { mutableStateOf<Boolean>(false) }
    // Keyed on the owner, so a new owner disposes the old observer before the new one is added and
    // events are never handled twice.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Stop, not pause: entering picture-in-picture pauses the activity while the stream plays on.
                Lifecycle.Event.ON_STOP -> exoPlayerViewModel.pause()
                // While a cast session is connected the stream plays on the cast device, so local
                // playback is not resumed.
                Lifecycle.Event.ON_START -> if (!exoPlayerViewModel.chromecastController.isConnected()) exoPlayerViewModel.play()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // The Unit key runs this once per entry into composition; leaving the screen exits fullscreen
    // and releases the player.
    DisposableEffect(Unit) {
        AnalyticsTracker.logScreenView("CHANNELS")
        exoPlayerViewModel.startPlayback(context, PlayerType.FAST, PlayerMode.FULLSCREEN)
        onDispose {
            onFullScreenExit()
            exoPlayerViewModel.release()
        }
    }
    val airNoticeTargetEPG = selectedEpg
    // Both values must be set. After recreation isBottomSheetVisible can come back true while
    // selectedEpg, which is not saved, comes back null, and then no dialog is shown.
    if (airNoticeTargetEPG != null && isBottomSheetVisible) {
        showAirNoticeDialog(
            isCompact = isLandscapeMode,
            epg = airNoticeTargetEPG,
            onDismissRequest = {
                isBottomSheetVisible = false
                selectedEpg = null
            }
        )
    }
    // 0 means no request, 1 means the user asked to leave fullscreen and 2 means the user asked to
    // enter it; the controller callbacks set 1 and 2, and resetToSensor sets it back to 0.
    var lastHandlerOrientation by rememberSaveable { mutableStateOf(0) }
    // Recomputed only when one of its keys changes. With isLandscapeMode, fullscreen means the device is in landscape and the
    // user has not forced portrait (1). Otherwise it is fullscreen only after the user asks for it
    // (2). Example: isLandscapeMode, landscape orientation, lastHandlerOrientation 0 gives true;
    // the same with 1 gives false.
    val isFullScreen by rememberSaveable(isLandscapeMode, screenOrientation, lastHandlerOrientation) {
        val fullScreen = if (isLandscapeMode) {
            lastHandlerOrientation != 1 && screenOrientation == Configuration.ORIENTATION_LANDSCAPE
        } else {
            lastHandlerOrientation == 2
        }
        mutableStateOf(fullScreen)
    }
    // If a key changes within three seconds, the running effect is cancelled inside
    // resetToSensor's delay, so the orientation lock and the reset to 0 are skipped for that pass.
    LaunchedEffect(isFullScreen, isLandscapeMode, lastHandlerOrientation) {
        // 3초 후 센서 기반 회전으로 되돌린다.
        suspend fun resetToSensor(activity: Activity) {
            delay(3000L)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            lastHandlerOrientation = 0
        }

        val activity = context.findActivity() ?: return@LaunchedEffect
        val window = activity.window ?: return@LaunchedEffect
        // && binds tighter than ||. Example: landscape mode, device held upright,
        // lastHandlerOrientation 2: isFullScreen is false, but this branch still locks landscape
        // and hides the bars.
        if (isFullScreen || isLandscapeMode && lastHandlerOrientation == 2) {
            if (isLandscapeMode) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                hideSystemBars(window)
                onFullScreenEnter()
                // Changing lastHandlerOrientation from 1 or 2 to 0 re-keys both isFullScreen and
                // this effect, so the flag is computed again from the real orientation once the
                // sensor is back in control.
                resetToSensor(activity)
            } else {
                hideSystemBars(window)
                onFullScreenEnter()
            }
        } else {
            if (isLandscapeMode) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                showSystemBars(window)
                onFullScreenExit()
                resetToSensor(activity)
            } else {
                showSystemBars(window)
                onFullScreenExit()
            }
        }
    }

    val epgStartTime = model.selectedTime.observeAsState().value
    val channels = model.pagedEPGChannels.collectAsLazyPagingItems()

    // Pauses the local player while a cast session is connecting and loads the channel once it is
    // connected.
    LaunchedEffect(castState, castPlayerState) {
        if (castState == CastState.CONNECTING) {
            exoPlayerViewModel.pause()
        }
        if (castState == CastState.CONNECTED) {
            exoPlayerViewModel.loadChannel()
            wasCastConnected = true
        }
        // Only after a session that had connected: playback resumes on the phone and the flag is
        // cleared, so a later NOT_CONNECTED value does nothing.
        if (castState == CastState.NOT_CONNECTED && wasCastConnected) {
            wasCastConnected = false
            exoPlayerViewModel.playChannel()
        }
    }

    // Re-runs whenever more pages arrive. Example: channelId "42" sits on page two; the first run
    // plays item 0, then once page two loads the count grows and channel 42 is selected.
    LaunchedEffect(channels.itemCount) {
        val channel = findChannelOrFirst(channels, channelId)
        val epg = getCurrentEpg(channel?.epgList ?: emptyList())
        if (channel != null && epg != null) {
            exoPlayerViewModel.selectChannel(channel, epg)
            AnalyticsTracker.logChannelEvent("channels_screen_view", channel.id.toString())
        }
    }

    // Updated by RunTimer's onMinute; both guide lists below read it as the current time through
    // !!.
    var currentTime by rememberSaveable { mutableStateOf<LocalDateTime?>(LocalDateTime.now()) }
    // onTick refreshes the selected guide time, onMinute the clock, and onDay reloads the guide
    // data.
    RunTimer(
        onTick = { model.updateSelectedTime() },
        onMinute = { currentTime = LocalDateTime.now() },
        onDay = { model.loadEpg() }
    )

    var showControls by rememberSaveable { mutableStateOf(false) }
    // Hides the controls five seconds after they appear. A tap while they are shown sets true to
    // true, which changes no key, so the countdown does not restart.
    LaunchedEffect(key1 = showControls) {
        if (showControls) {
            delay(TimeUnit.SECONDS.toMillis(5))
            showControls = false
        }
    }

    val subtitles = exoPlayerViewModel.subtitleTracks.collectAsState().value
    var isSubtitleOverlayVisible by rememberSaveable { mutableStateOf(false) }
    // Keyed on the track list, so a new list resets the selection to no language.
    var currentSubtitle by remember(subtitles) { mutableStateOf(CurrentSubtitle(null, subtitles)) }
    val currentVolume = exoPlayerViewModel.deviceVolume.collectAsState().value
    // Starts from the system music stream volume and keeps the level to restore after unmute,
    // surviving recreation.
    var volume by rememberSaveable {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mutableStateOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    // Both buttons clear the flag; confirm also calls onBack first.
    if (isLaunchReservationWaitingForSignIn.value) {
        AlertPopupDialog(
            title = stringResource(R.string.chromecast_mobile_sign_in_to_use_chromecast_title),
            message = stringResource(R.string.chromecast_mobile_sign_in_to_use_chromecast_msg),
            confirmText = stringResource(R.string.common_mobile_sign_in),
            onConfirmClick = {
                onBack()
                isLaunchReservationWaitingForSignIn.value = false
            },
            dismissText = stringResource(R.string.common_mobile_cancel),
            onDismissClick = {
                isLaunchReservationWaitingForSignIn.value = false
            }
        )
    }

    KeepScreenOn()

    // Until the selected time is known, only the dialogs above are composed and neither the player
    // nor the guide is drawn.
    if (epgStartTime != null) {
        // Outside fullscreen the height follows the width at 16:9; for example a 360 dp wide
        // screen gives a 202.5 dp high player.
        val playerModifier = if (isFullScreen) Modifier.fillMaxHeight() else Modifier.aspectRatio(16f / 9f)
        Column(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier.fillMaxWidth().then(playerModifier)) {
                val interactionSource = remember { MutableInteractionSource() }
                // Taps anywhere on the player show the controls; with indication null there is no
                // ripple.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(interactionSource = interactionSource, indication = null) {
                            showControls = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // factory runs once per view and attaches the view model's existing player
                    // rather than creating one; update passes the view's current size on to the
                    // view model.
                    AndroidView(
                        factory = {
                            val playerView = PlayerView(it)
                            playerView.player = exoPlayerViewModel.odkExoPlayer.getPlayer()
                            playerView.useController = false
                            val player = playerView.player
                            if (player != null) {
                                // Outside picture-in-picture the player moves to the default
                                // position of window 0 before playing.
                                if (!(context as Activity).isInPictureInPictureMode) {
                                    player.seekToDefaultPosition(0)
                                }
                                player.playWhenReady = true
                            }
                            exoPlayerViewModel.attachPlayerView(context, playerView)
                            playerView
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black)
                            .placeholder(
                                visible = exoPlayerViewModel.playerUiState.channel == null,
                                color = PlaceholderColor,
                                highlight = PlaceholderHighlight.fade(highlightColor = PlaceholderHighlightColor)
                            ),
                        update = {
                            exoPlayerViewModel.setVideoSize(Size(it.width, it.height))
                        }
                    )
                    // While casting, a translucent layer covering the video shows the cast
                    // device's name.
                    if (castState == CastState.CONNECTED) {
                        val castDeviceName = exoPlayerViewModel.chromecastController.deviceName
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .align(Alignment.Center)
                                .background(CastingOverlayColor)
                        ) {
                            Text(
                                text = stringResource(R.string.chromecast_mobile_casting_to, castDeviceName),
                                modifier = Modifier.wrapContentSize().align(Alignment.Center),
                                color = CastingTextColor,
                                textAlign = TextAlign.Center,
                                style = ODKTextStyleBody2.regular
                            )
                        }
                    }
                }
                // The controller is only shown once a program is known.
                val currentProgram = exoPlayerViewModel.playerUiState.program
                if (currentProgram != null) {
                    // Arguments are positional: the subtitle button is enabled only with at least
                    // two tracks, and the callbacks, in order, hide controls, open the guide
                    // sheet, pick subtitles, mute, unmute, then set lastHandlerOrientation to 2
                    // and to 1.
                    ChannelPlayerController(
                        currentProgram.title ?: "",
                        currentProgram.description ?: "",
                        isLandscapeMode,
                        subtitles.size > 1,
                        currentVolume,
                        isFullScreen,
                        showControls,
                        layoutValues,
                        { showControls = false },
                        {
                            // The sheet gets its own scroll state and collapses after a channel is
                            // picked, even when that channel has no current program; picking a
                            // program not on air opens the notice dialog instead.
                            showBottomSheet {
                                val sheetScrollState = rememberScrollState()
                                EPGChannelsLazyColumn(
                                    Modifier,
                                    isLandscapeMode,
                                    sheetScrollState,
                                    { sheetScrollState.value },
                                    currentLocalDateTime = currentTime!!,
                                    startUTCDateTime = epgStartTime,
                                    channels = channels,
                                    channelState = exoPlayerViewModel.playerUiState,
                                    epgLayoutValues = layoutValues,
                                    onProgramPlaying = { channel, program ->
                                        exoPlayerViewModel.selectChannel(channel, program)
                                        collapseBottomSheet()
                                    },
                                    onChannelSelected = { channel ->
                                        getCurrentEpg(channel.epgList)?.let { exoPlayerViewModel.selectChannel(channel, it) }
                                        collapseBottomSheet()
                                    },
                                    onNotPlayingProgramSelected = { program ->
                                        selectedEpg = program
                                        isBottomSheetVisible = true
                                    }
                                )
                            }
                        },
                        {
                            // In landscape mode subtitles are chosen in the full-screen overlay
                            // below; otherwise in a bottom sheet that closes after a pick.
                            if (isLandscapeMode) {
                                isSubtitleOverlayVisible = true
                            } else {
                                showBottomSheet {
                                    SubtitleFullScreenOverlay(
                                        Modifier.fillMaxWidth(),
                                        subtitles,
                                        currentSubtitle.selectedLanguage,
                                        { subtitle ->
                                            exoPlayerViewModel.selectEpgSubtitle(subtitle)
                                            currentSubtitle = CurrentSubtitle(subtitle.language, subtitles)
                                            collapseBottomSheet()
                                        },
                                        collapseBottomSheet
                                    )
                                }
                            }
                        },
                        {
                            // 음소거 전 볼륨을 저장한다.
                            volume = currentVolume
                            // The volume read just before muting is kept, so unmute restores that
                            // level and not the initial system value.
                            exoPlayerViewModel.setVolume(0)
                        },
                        { exoPlayerViewModel.setVolume(volume) },
                        { lastHandlerOrientation = 2 },
                        { lastHandlerOrientation = 1 },
                        isLaunchReservationWaitingForSignIn
                    )
                }
            }
            // Created outside the if so the guide keeps its scroll position while it is hidden in
            // fullscreen.
            val scrollState = rememberScrollState()
            if (!isFullScreen) {
                val time = currentTime
                EPGChannelsLazyColumn(
                    Modifier.padding(start = LocalGridConfiguration.current.horizontalMargin),
                    isLandscapeMode,
                    scrollState,
                    { scrollState.value },
                    currentLocalDateTime = time!!,
                    startUTCDateTime = epgStartTime,
                    channels = channels,
                    channelState = exoPlayerViewModel.playerUiState,
                    epgLayoutValues = layoutValues,
                    onProgramPlaying = { channel, program ->
                        exoPlayerViewModel.selectChannel(channel, program)
                    },
                    onChannelSelected = { channel ->
                        val epg = getCurrentEpg(channel.epgList)
                        if (epg != null) {
                            exoPlayerViewModel.selectChannel(channel, epg)
                        }
                    },
                    onNotPlayingProgramSelected = { program ->
                        selectedEpg = program
                        isBottomSheetVisible = true
                    }
                )
            }
        }
        // Unlike the sheet path, picking a language keeps this overlay open; only its close
        // callback hides it.
        if (isSubtitleOverlayVisible) {
            SubtitleFullScreenOverlay(
                Modifier.fillMaxSize().background(SubtitleOverlayColor),
                subtitles,
                currentSubtitle.selectedLanguage,
                { subtitle ->
                    exoPlayerViewModel.selectEpgSubtitle(subtitle)
                    currentSubtitle = CurrentSubtitle(subtitle.language, subtitles)
                },
                { isSubtitleOverlayVisible = false }
            )
        }
    }
}

/**
 * The Unit key starts the loop once and it runs until the caller leaves composition, so the
 * callbacks from the first composition are the ones used.
 */
@Composable
private fun RunTimer(
    onTick: () -> Unit,
    onMinute: () -> Unit,
    onDay: () -> Unit
) {
    // A plain local captured by the coroutine, counting one-second ticks; it is not saved and
    // starts again from zero whenever the effect starts.
    var timer = 0L
    LaunchedEffect(key1 = Unit) {
        while (true) {
            delay(TimeUnit.SECONDS.toMillis(1))
            timer++
            onTick()

            // Fires on every 15th tick, 15 seconds apart by the delays.
            if (timer % 15 == 0L) {
                onMinute()
            }
            // One day is 86400 seconds, so onDay fires on tick 86400 (together with onMinute,
            // since 86400 is a multiple of 15) and the count restarts from zero.
            if (timer % TimeUnit.DAYS.toSeconds(1) == 0L) {
                onDay()
                timer = 0
            }
        }
    }
}

/**
 * An empty channelId skips the search. peek reads only loaded items without asking Paging for more
 * pages, so an id on an unloaded page falls through to item 0.
 */
private fun findChannelOrFirst(pagingItems: LazyPagingItems<EPGChannel>, channelId: String): EPGChannel? {
    if (channelId.isNotEmpty()) {
        for (index in 0 until pagingItems.itemCount) {
            val channel = pagingItems.peek(index)
            if (channel != null && channel.id.toString() == channelId) {
                return channel
            }
        }
    }
    // Null only when nothing has loaded yet, in which case the caller selects nothing.
    return if (pagingItems.itemCount > 0) pagingItems.peek(0) else null
}

/**
 * On API 30 and above, content is drawn behind the bars, which stay hidden and come back only
 * briefly on a swipe; older versions use the deprecated window flag and system UI flags.
 */
private fun hideSystemBars(window: Window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.setDecorFitsSystemWindows(false)
        window.insetsController?.apply {
            hide(WindowInsets.Type.systemBars())
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    } else {
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}

/**
 * Reverses hideSystemBars; on older versions SYSTEM_UI_FLAG_VISIBLE is zero, so it clears all
 * system UI flags set earlier.
 */
private fun showSystemBars(window: Window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.setDecorFitsSystemWindows(true)
        window.insetsController?.show(WindowInsets.Type.systemBars())
    } else {
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}
