/*
 * Renders the player's bottom overlay: an optional pause ad, then a row with the current time, the
 * progress slider and the total time, then an optional row of next-episode, episodes and subtitles
 * buttons. The small classes of this package supply the constraint blocks, click wrappers and ad
 * view factory used here. The pause ad's view lives in a MutableState that the factory fills and
 * the disposer destroys and clears. Both time labels pass the range end to hasHours, so they share
 * one format.
 */
package com.velvetia.android.component.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import com.google.android.gms.ads.AdSize
import com.velvetia.android.R
import com.velvetia.android.component.banner_ad.AdManagerBannerView
import com.velvetia.android.component.banner_ad.AdParams
import com.velvetia.android.component.banner_ad.AdRequestFactory
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title4TextStyle
import java.util.Formatter
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Draws an icon, a 7dp gap and a text label in a vertically centered row with 8dp horizontal
 * padding; the label is also the icon's content description, so screen readers announce the button
 * name.
 */
@Composable
fun FooterImageButton(modifier: Modifier, buttonImage: Painter, buttonLabel: String) {
    Row(
        modifier = modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = buttonImage, contentDescription = buttonLabel)
        Spacer(modifier = Modifier.width(7.dp))
        Text(
            text = buttonLabel,
            color = ODKColors.gray100,
            style = ODKTextStyleBody3.regular
        )
    }
}

/**
 * Shows a fixed 300x166 ad aligned to the end, fading in and out over 500ms. The state holding the
 * view is remembered outside AnimatedVisibility, so it outlives the faded-out content; when that
 * content leaves composition its effect destroys the view, and a later fade-in builds a new one
 * through the factory.
 */
@Composable
fun PauseAd(visible: Boolean, adParams: AdParams, iabString: String) {
    val adViewState = remember { mutableStateOf<AdManagerBannerView?>(null) }
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(durationMillis = 500, easing = LinearEasing)),
        exit = fadeOut(animationSpec = tween(durationMillis = 500, easing = LinearEasing))
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
            // A new request is built only when iabString or adParams change. The view reads it
            // once, when the factory runs.
            val adRequestState = remember(iabString, adParams) {
                mutableStateOf(AdRequestFactory.createAdRequest(iabString, adParams.get()).build())
            }
            val adSize = AdSize(300, 166)
            // AndroidView calls the factory only when the view is first created; recompositions
            // reuse that view.
            AndroidView(factory = PauseAdViewFactory(adSize, adRequestState, adViewState))
            // Keyed on Unit, so the effect is set up once on entering composition and disposed
            // only on leaving it; remember keeps one effect object per state holder.
            DisposableEffect(Unit, remember(adViewState) { AdViewDisposableEffect(adViewState) })
        }
    }
}

/**
 * Plain accessors that the factory and the disposer use to write and read the shared ad-view
 * state.
 */
fun getAdViewState(adViewState: MutableState<AdManagerBannerView?>): AdManagerBannerView? {
    return adViewState.value
}

fun setAdViewState(adViewState: MutableState<AdManagerBannerView?>, adView: AdManagerBannerView?) {
    adViewState.value = adView
}

/**
 * Both time labels and the slider share one ConstraintLayout. The button row appears only when at
 * least one button flag is set. The pause ad appears only when shouldShowAd is set and the layout
 * is not compact.
 */
@Composable
fun PlayerOverlayFooter(
    modifier: Modifier = Modifier,
    isCompact: Boolean,
    position: Float,
    bufferedPosition: Float,
    dragRange: ClosedFloatingPointRange<Float> = 0f..1f,
    isSeeking: Boolean,
    isNextEpisodeAvailable: Boolean,
    isSubtitlesAvailable: Boolean,
    isEpisodesAvailable: Boolean,
    adFractions: List<Float>,
    shouldShowAd: Boolean = false,
    iabString: String = "",
    adCustomParams: AdParams,
    onPressSlider: () -> Unit,
    onValueChange: (Float) -> Unit,
    onSeekDone: (() -> Unit)? = null,
    onEpisodesSelected: () -> Unit,
    onNextEpisodeSelected: () -> Unit,
    onCaptionsSelected: () -> Unit
) {
    Column(modifier = modifier) {
        PauseAd(shouldShowAd && !isCompact, adCustomParams, iabString)
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (startTimeRef, sliderRef, endTimeRef) = createRefs()
            // Example: with dragRange ending at 3_600_000 ms, hasHours is true, so position 65_000
            // shows as 00:01:05; with the default 0f..1f range the end is 1 ms, so both labels use
            // mm:ss and the end shows 00:00.
            Text(
                text = formatTime(position.toLong(), hasHours(dragRange.endInclusive.toLong())),
                modifier = Modifier.constrainAs(startTimeRef, remember(sliderRef) { ConstrainSliderLabels(sliderRef) }),
                color = ODKColors.gray100,
                style = Title4TextStyle.medium
            )
            // The slider takes columnedWidth(5) in compact mode and 10 otherwise, and is pinned to
            // all parent edges; the two labels attach to its sides.
            LinearVideoProgressSlider(
                Modifier.columnedWidth(if (isCompact) 5 else 10).constrainAs(sliderRef, ConstrainFillParent),
                position,
                bufferedPosition,
                adFractions,
                onValueChange,
                isSeeking,
                dragRange,
                onPressSlider,
                onSeekDone,
                colors = SliderColors(
                    ODKColors.gray100,
                    ODKColors.gray700,
                    ODKColors.green500,
                    ODKColors.gray400,
                    ODKColors.yellowAccent
                )
            )
            // Shows dragRange.endInclusive, read as milliseconds like position.
            Text(
                text = formatTime(dragRange.endInclusive.toLong(), hasHours(dragRange.endInclusive.toLong())),
                modifier = Modifier.constrainAs(endTimeRef, remember(sliderRef) { ConstrainEndTimeLabel(sliderRef) }),
                color = ODKColors.gray100,
                style = Title4TextStyle.medium
            )
        }
        // When only isNextEpisodeAvailable is true, the row is still laid out at its height but
        // holds no button, because the next button is composed only inside the episodes branch.
        if (isSubtitlesAvailable || isEpisodesAvailable || isNextEpisodeAvailable) {
            Row {
                ConstraintLayout(
                    modifier = Modifier.fillMaxWidth().height(if (isCompact) 40.dp else 48.dp)
                ) {
                    // Tells whether the next button placed is the first one, so it is anchored to the parent start
                    val isFirst = Ref.BooleanRef()
                    // A new flag is created and set to true on each composition of this layout,
                    // before any constraint block reads it.
                    isFirst.element = true
                    val (nextEpisodeRef, episodesRef, subtitlesRef, extraRef) = createRefs()
                    if (isEpisodesAvailable) {
                        // The next button appears only beside the episodes button. It takes the
                        // parent start itself, so the flag is cleared and the episodes button
                        // chains after it.
                        if (isNextEpisodeAvailable) {
                            isFirst.element = false
                            val nextImage = painterResource(R.drawable.ic_next)
                            val nextLabel = stringResource(R.string.player_mobile_next_ep)
                            val nextModifier = Modifier.constrainAs(
                                nextEpisodeRef,
                                remember(episodesRef) { ConstrainNextEpisodeButton(episodesRef) }
                            )
                            FooterImageButton(
                                nextModifier.clickable(
                                    onClick = remember(onNextEpisodeSelected) { EpisodeNextClickAction(onNextEpisodeSelected) }
                                ),
                                nextImage,
                                nextLabel
                            )
                        }
                        val episodesImage = painterResource(R.drawable.ic_episodes)
                        val episodesLabel = stringResource(R.string.common_mobile_episodes)
                        val episodesModifier = Modifier.constrainAs(
                            episodesRef,
                            ConstrainEpisodesButton(isFirst, nextEpisodeRef, isSubtitlesAvailable, subtitlesRef)
                        )
                        FooterImageButton(
                            episodesModifier.clickable(
                                onClick = remember(onEpisodesSelected) { EpisodesClickAction(onEpisodesSelected) }
                            ),
                            episodesImage,
                            episodesLabel
                        )
                    }
                    if (isSubtitlesAvailable) {
                        val subtitlesImage = painterResource(R.drawable.ic_subtitles)
                        val subtitlesLabel = stringResource(R.string.player_mobile_subtitles)
                        val subtitlesModifier = Modifier.constrainAs(
                            subtitlesRef,
                            ConstrainSubtitlesButton(isFirst, episodesRef)
                        )
                        FooterImageButton(
                            subtitlesModifier.clickable(
                                onClick = remember(onCaptionsSelected) { SubtitlesClickAction(onCaptionsSelected) }
                            ),
                            subtitlesImage,
                            subtitlesLabel
                        )
                    }
                }
            }
        }
    }
}

// Formats a duration in milliseconds as mm:ss, or hh:mm:ss when hours are shown
fun formatTime(durationMs: Long, showHours: Boolean): String {
    val builder = StringBuilder()
    val formatter = Formatter(builder, Locale.getDefault())
    val totalSeconds = durationMs / 1000
    val seconds = totalSeconds % 60
    // Example: 3_725_000 ms gives 3725 s, so 5 seconds, 62 % 60 = 2 minutes and 1 hour, formatted
    // 01:02:05 with hours or 02:05 without, since minutes wrap at 60.
    val minutes = totalSeconds / 60 % 60
    // Hours are not wrapped, so 100 hours print as 100; %02d only sets a two-digit minimum.
    val hours = totalSeconds / 3600
    builder.setLength(0)
    // The Formatter uses the default locale, so the digits follow that locale's digit symbols.
    return (if (showHours) formatter.format("%02d:%02d:%02d", hours, minutes, seconds) else formatter.format("%02d:%02d", minutes, seconds)).toString()
}

/**
 * True from 3_600_000 ms upward; 3_599_999 ms divides to 0 hours and gives false.
 */
fun hasHours(durationMs: Long): Boolean {
    return durationMs / 1000 / 3600 > 0
}
