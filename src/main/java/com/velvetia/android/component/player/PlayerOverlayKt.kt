/*
 * Builds a video player overlay in Jetpack Compose that turns taps and double taps into control
 * visibility changes and seek requests, then layers playback controls, a skip indicator, an
 * episode list and a subtitle menu over the video. Two remembered holders carry the shared state:
 * ScrubState.scrubbing decides whether the controls are shown, and its job hides them after five
 * seconds, while SkipState adds up double-tap seek amounts that a one-second job clears. Taps and
 * resume events go through the helper functions at the end, which cancel the previous job before
 * launching a new one, so only the latest timer runs. Plain MutableState<Boolean> flags, read and
 * written through thin getter and setter wrappers, decide which list or menu is open.
 */
package com.velvetia.android.component.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.paging.compose.LazyPagingItems
import com.velvetia.android.R
import com.velvetia.android.component.banner_ad.AdParams
import com.velvetia.android.model.PlayerOptionsItemModel
import com.velvetia.android.util.AccountManager.ExoPlayerState
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.TextTrack
import com.melleto.networkservice.model.Video
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Stacks the gesture layer, the fading controls, the skip animation, the episode list and the
 * subtitle menu inside one BoxWithConstraints. Later children are drawn above earlier ones. The
 * caller supplies video, playback state and callbacks, while the visibility flags and timers are
 * owned here.
 */
@Composable
fun PlayerOverlay(
    startInFullscreen: Boolean,
    modifier: Modifier = Modifier,
    video: Video,
    exoPlayerState: ExoPlayerState,
    iabString: String,
    adCustomParams: AdParams,
    onPressSlider: () -> Unit,
    onDismiss: (() -> Unit)? = null,
    onSkip: (PlayerEvent) -> Unit,
    onCenterButtonClicked: (CenterButtonEvent) -> Unit,
    lazyShowItemModels: LazyPagingItems<Episode>,
    onSubtitleOptionSelected: (TextTrack) -> Unit,
    onEpisodeSelected: (Int) -> Unit,
    onNextEpisodeClicked: () -> Unit,
    isChromecastSignInDialogShown: MutableState<Boolean> = mutableStateOf(false),
    isChromecastRestrictionDialogShown: MutableState<Boolean> = mutableStateOf(false),
    onCloseClicked: () -> Unit,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
) {
    // Everything below, including the remembered flags and timers, exists only while
    // exoPlayerState.duration is above 0. When it drops to 0 or below, the overlay leaves composition
    // and those flags start over at false when it returns.
    if (exoPlayerState.duration > 0) {
        // The timer jobs run in this composition-bound scope, so they are cancelled when the
        // overlay leaves composition, for example when duration drops to 0.
        val coroutineScope = rememberCoroutineScope()
        // SkipState holds amount, direction, visible and the reset job. ScrubState holds scrubbing
        // and the auto-hide job. Both hold one instance per composition of this block.
        val skipState = remember { SkipState() }
        val scrubState = remember { ScrubState() }

        // In this function, settingsVisible is only read by the tap check. The child writes
        // episodeListShown, subtitlesVisible and pauseAdVisible through the setter lambdas passed
        // below.
        val episodeListShown = remember { mutableStateOf(false) }
        val settingsVisible = remember { mutableStateOf(false) }
        val subtitlesVisible = remember { mutableStateOf(false) }
        val pauseAdVisible = remember { mutableStateOf(false) }

        // Shows the overlay again whenever the screen comes back to the foreground.
        DisposableEffect(lifecycleOwner) {
            // The observer calls showOverlayAndRestartTimer, so returning to the screen shows the
            // controls and starts a fresh five-second hide timer.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    showOverlayAndRestartTimer(scrubState, coroutineScope)
                }
            }
            // A lifecycle observer added while the owner is already resumed receives ON_RESUME as
            // a catch-up event, so the controls also appear when the overlay is first composed on
            // a resumed screen.
            lifecycleOwner.lifecycle.addObserver(observer)

            // Runs when the overlay leaves composition or lifecycleOwner changes, so an old owner
            // never keeps a callback into this scope.
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        // BoxWithConstraints exposes constraints.maxWidth, which the double-tap handler uses to
        // split the screen into left and right halves.
        BoxWithConstraints(
            modifier = modifier,
        ) {
            // The pointerInput keys restart the gesture detector when the width or onSkip changes,
            // so the handlers never use a stale half-width or callback.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(constraints.maxWidth, onSkip) {
                        // A single tap does nothing while episodeListShown, settingsVisible or
                        // subtitlesVisible is true, so a tap that closes a list does not also
                        // toggle the controls.
                        detectTapGestures(
                            onDoubleTap = { offset ->
                                val screenLeft = offset.x < constraints.maxWidth / 2

                                if (screenLeft) {
                                    // Left means x below half of maxWidth using integer halving,
                                    // for example 540 for a 1081 px box. Each double tap moves
                                    // skipState by 5000 from skipState.amount, and onSkip gets
                                    // the side's direction.
                                    skipState.amount = skipState.amount - 5000L
                                    skipState.direction = PlayerEvent.REWIND
                                } else {
                                    skipState.amount = skipState.amount + 5000L
                                    skipState.direction = PlayerEvent.FAST_FORWARD
                                }
                                skipState.visible = true
                                restartSeekResetTimer(skipState, coroutineScope)

                                onSkip(skipState.direction)
                            },
                            onTap = {
                                if (
                                    episodeListShown.value ||
                                    settingsVisible.value ||
                                    subtitlesVisible.value
                                ) return@detectTapGestures
                                if (scrubState.scrubbing) {
                                    // Tapping while the controls are shown hides them at once and
                                    // cancels the pending auto-hide job.
                                    hideOverlay(scrubState)
                                } else {
                                    // Tapping while the controls are hidden shows them and starts
                                    // the five-second timer again from the beginning.
                                    showOverlayAndRestartTimer(scrubState, coroutineScope)
                                }
                            },
                        )
                    },
            ) {
                // The controls fade in and out with scrubState.scrubbing, which the tap handler,
                // the lifecycle observer, the timers and the two close buttons all write.
                AnimatedVisibility(
                    visible = scrubState.scrubbing,
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    // The setter lambdas let the content open the episode list, open the subtitle
                    // menu or toggle pauseAdVisible, whose value comes back as visible on the next
                    // recomposition.
                    PlayerOverlayAnimatedContent(
                        startInFullscreen = startInFullscreen,
                        onDismiss = onDismiss,
                        exoPlayerState = exoPlayerState,
                        onCenterButtonClicked = onCenterButtonClicked,
                        onSkip = onSkip,
                        scrubState = scrubState,
                        coroutineScope = coroutineScope,
                        video = video,
                        onPressSlider = onPressSlider,
                        setSubtitleListVisible = { subtitlesVisible.value = it },
                        setEpisodeListVisible = { episodeListShown.value = it },
                        lazyShowItemModels = lazyShowItemModels,
                        iabString = iabString,
                        adCustomParams = adCustomParams,
                        setVisible = { pauseAdVisible.value = it },
                        isChromecastSignInDialogShown = isChromecastSignInDialogShown,
                        isChromecastRestrictionDialogShown = isChromecastRestrictionDialogShown,
                        onNextEpisodeClicked = onNextEpisodeClicked,
                        visible = pauseAdVisible.value,
                        onCloseClicked = onCloseClicked,
                    )
                }
                // SkipAnimation is placed after the controls, so it is drawn above them. It reads
                // the same skipState that the double-tap handler fills.
                SkipAnimation(
                    Modifier.fillMaxSize(),
                    startInFullscreen,
                    skipState,
                )
            }
            // The list closes before onEpisodeSelected runs. Its close button sets scrubbing
            // directly, so the controls reappear without a new auto-hide job being launched.
            Box(
                modifier = Modifier.fillMaxSize(),
            ) {
                // isSettingsVisibleRaw only returns episodeListShown.value, so this list follows
                // episodeListShown, the flag that setEpisodeListVisible writes.
                PlayerEpisodeList(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    showContent = isSettingsVisibleRaw(episodeListShown),
                    isMobile = startInFullscreen,
                    exoPlayerState = exoPlayerState,
                    lazyShowItemModels = lazyShowItemModels,
                    onEpisodeSelected = {
                        episodeListShown.value = false
                        onEpisodeSelected(it)
                    },
                    onClickClose = {
                        episodeListShown.value = false
                        scrubState.scrubbing = true
                    },
                )
            }
            // Rebuilt on every recomposition. When exoPlayerState.getTextTracks() is empty the list stays
            // empty.
            val subtitleOptionsList = ArrayList<PlayerOptionsItemModel>()
            // Each option is built from one text track. Its label falls back to the track language
            // when the track has no label.
            if (exoPlayerState.getTextTracks().isNotEmpty()) {
                exoPlayerState.getTextTracks().forEach { subtitle ->
                    val selectedTrack = exoPlayerState.getSelectedTextTrack()
                    // This is Kotlin's null-safe String?.equals with a case-sensitive comparison,
                    // so "en" does not match "EN". When no track is selected, the receiver is null
                    // and the result is true only for a null language.
                    val selected = selectedTrack?.language.equals(subtitle.language, ignoreCase = false)
                    subtitleOptionsList.add(
                        PlayerOptionsItemModel(
                            textTrack = subtitle,
                            selected = selected,
                            label = subtitle.label ?: subtitle.language,
                        )
                    )
                }
            }
            // This box is placed last, so the subtitle menu is drawn above the episode list.
            Box(
                modifier = Modifier.fillMaxSize(),
            ) {
                // isNextEpisodeVisibleRaw just returns subtitlesVisible.value. Choosing an option
                // forwards the track but leaves the menu open until its close button clears
                // subtitlesVisible and shows the controls.
                PlayerOptionsMenu(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    visible = isNextEpisodeVisibleRaw(subtitlesVisible),
                    isMobile = startInFullscreen,
                    title = stringResource(R.string.player_mobile_subtitles),
                    playerOptionsItemModels = subtitleOptionsList,
                    onOptionSelected = { onSubtitleOptionSelected(it.textTrack!!) },
                    onClickClose = {
                        subtitlesVisible.value = false
                        scrubState.scrubbing = true
                    },
                )
            }
        }
    }
}

/**
 * Writes the given flag. This wrapper and the ones after it work on any MutableState<Boolean>, not
 * only the flag their name mentions.
 */
fun setControlsVisible(
    controlsVisible: MutableState<Boolean>,
    value: Boolean,
) {
    controlsVisible.value = value
}

/**
 * Reads the flag's current value. Inside a composable, this read subscribes the caller to changes.
 */
fun isControlsVisible(controlsVisible: MutableState<Boolean>): Boolean = controlsVisible.value

fun setSettingsVisible(
    isSettingsVisible: MutableState<Boolean>,
    value: Boolean,
) {
    isSettingsVisible.value = value
}

fun isSettingsVisible(isSettingsVisible: MutableState<Boolean>): Boolean = isSettingsVisible.value

fun setSubtitlesVisible(
    isSubtitlesVisible: MutableState<Boolean>,
    value: Boolean,
) {
    isSubtitlesVisible.value = value
}

fun isSubtitlesVisible(isSubtitlesVisible: MutableState<Boolean>): Boolean = isSubtitlesVisible.value

fun setNextEpisodeVisible(
    isNextEpisodeVisible: MutableState<Boolean>,
    value: Boolean,
) {
    isNextEpisodeVisible.value = value
}

fun isNextEpisodeVisible(isNextEpisodeVisible: MutableState<Boolean>): Boolean = isNextEpisodeVisible.value

/**
 * Each Raw function delegates straight to its plain counterpart with the same arguments and adds
 * no behaviour.
 */
fun setControlsVisibleRaw(
    controlsVisible: MutableState<Boolean>,
    value: Boolean,
) {
    setControlsVisible(controlsVisible, value)
}

fun isControlsVisibleRaw(controlsVisible: MutableState<Boolean>): Boolean = isControlsVisible(controlsVisible)

fun setSettingsVisibleRaw(
    isSettingsVisible: MutableState<Boolean>,
    value: Boolean,
) {
    setSettingsVisible(isSettingsVisible, value)
}

/**
 * The overlay uses this getter for episodeListShown, so the result is that flag's value.
 */
fun isSettingsVisibleRaw(isSettingsVisible: MutableState<Boolean>): Boolean = isSettingsVisible(isSettingsVisible)

fun setSubtitlesVisibleRaw(
    isSubtitlesVisible: MutableState<Boolean>,
    value: Boolean,
) {
    setSubtitlesVisible(isSubtitlesVisible, value)
}

fun isSubtitlesVisibleRaw(isSubtitlesVisible: MutableState<Boolean>): Boolean = isSubtitlesVisible(isSubtitlesVisible)

fun setNextEpisodeVisibleRaw(
    isNextEpisodeVisible: MutableState<Boolean>,
    value: Boolean,
) {
    setNextEpisodeVisible(isNextEpisodeVisible, value)
}

/**
 * The overlay uses this getter for subtitlesVisible.
 */
fun isNextEpisodeVisibleRaw(isNextEpisodeVisible: MutableState<Boolean>): Boolean = isNextEpisodeVisible(isNextEpisodeVisible)

fun cancelOverlayJob(
    scrubState: ScrubState,
) {
    // If no job has been launched yet, job is null and nothing happens.
    scrubState.job?.cancel()
}

fun formatSeekDelta(
    skipState: SkipState,
): String {
    // Zero gives an empty string, so the indicator shows no text after a right and a left double
    // tap cancel out. Otherwise the sign is always shown: 15000 formats as "+15000" and -5000 as
    // "-5000".
    return if (skipState.amount == 0L) "" else DecimalFormat("+#;-#").format(
        skipState.amount
    )
}

fun hideOverlay(
    state: ScrubState,
) {
    with(state) {
        // Hiding also cancels the pending auto-hide job, so it cannot run later against a newer
        // show.
        scrubbing = false
        cancelOverlayJob(this@with)
    }
}

// Clears the skip indicator one second after the last skip.
fun restartSeekResetTimer(
    state: SkipState,
    coroutineScope: CoroutineScope,
) {
    with(state) {
        // Cancelling the previous reset keeps a burst of double taps together. Three right-side
        // taps within a second leave amount at 15000, and the indicator clears one second after
        // the third tap.
        job?.cancel()

        job =
            coroutineScope.launch {
                try {
                    // A cancelled delay throws CancellationException. Returning then leaves
                    // visible and amount as they are, so only the last, uncancelled job clears
                    // them.
                    delay(1000L)
                } catch (e: CancellationException) {
                    return@launch
                }
                try {
                    visible = false
                    // Resetting amount to 0 makes the next double tap start counting again from
                    // ±5000.
                    amount = 0L
                } catch (e: CancellationException) {
                }
            }
        job?.start()
    }
}

// Hides the overlay controls five seconds after they were shown.
fun restartAutoHideTimer(
    state: ScrubState,
    coroutineScope: CoroutineScope,
) {
    with(state) {
        // At most one auto-hide job is pending, so the controls hide five seconds after the latest
        // show, not after the first one.
        cancelOverlayJob(this@with)
        job =
            coroutineScope.launch {
                try {
                    // If a newer show or a hide cancels this wait, the coroutine ends without
                    // touching scrubbing.
                    delay(5000L)
                } catch (e: CancellationException) {
                    return@launch
                }
                try {
                    scrubbing = false
                } catch (e: CancellationException) {
                }
            }
        job?.start()
    }
}

fun showOverlayAndRestartTimer(
    state: ScrubState,
    coroutineScope: CoroutineScope,
) {
    with(state) {
        // The flag is set before the timer restarts, so the controls are visible for the whole
        // five-second window.
        scrubbing = true
        restartAutoHideTimer(this@with, coroutineScope)
    }
}
