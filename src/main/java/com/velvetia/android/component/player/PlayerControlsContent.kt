/*
 * Lays out the player's control overlay inside a constraint layout: a centered box holding the
 * playback buttons, a header row and a footer row, each pinned by its own constraint object.
 * Callers pass in player state, scrub state, a coroutine scope and callbacks. The center buttons
 * receive the seek and center-button callbacks, while the footer reads position, buffered
 * position, duration, ad cue points and text tracks from the player state. Opening the episode or
 * subtitle list from the footer pauses playback through that same center-button callback and hides
 * the overlay through the scrub state.
 */
package com.velvetia.android.component.player

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.paging.compose.LazyPagingItems
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.banner_ad.AdParams
import com.velvetia.android.util.AccountManager
import com.velvetia.android.util.Logger
import kotlinx.coroutines.CoroutineScope

/** The player controls: header row, the nested playback buttons layout in the center, footer row. */
@Composable
fun ConstraintLayoutScope.PlayerControlsContent(
    isFullscreen: Boolean,
    onSeek: (PlayerEvent) -> Unit,
    playerState: AccountManager.ExoPlayerState,
    onCenterButtonEvent: (CenterButtonEvent) -> Unit,
    scrubState: ScrubState,
    scope: CoroutineScope,
    video: Video,
    onPressSlider: () -> Unit,
    setSubtitleListVisible: (Boolean) -> Unit,
    setEpisodeListVisible: (Boolean) -> Unit,
    episodes: LazyPagingItems<Episode>,
    iabString: String,
    adParams: AdParams,
    setVisible: (Boolean) -> Unit,
    isChromecastSignInDialogShown: MutableState<Boolean>,
    isChromecastRestrictionDialogShown: MutableState<Boolean>,
    onNextEpisode: () -> Unit,
    visible: Boolean,
    onClose: () -> Unit,
    onDismiss: (() -> Unit)?,
) {
    // One reference per child; each is bound exactly once below by constrainAs.
    val (headerRef, centerRef, footerRef) = createRefs()

    // Center box holding the nested playback buttons layout
    Box(Modifier.fillMaxWidth().constrainAs(centerRef, PlayerControlsCenterConstraint)) {
        // PlaybackButtonsContent is a ConstraintLayoutScope extension, so it needs this nested
        // layout as its receiver; its refs and guidelines live in this inner scope, not beside the
        // header and footer refs.
        ConstraintLayout(Modifier.fillMaxWidth().align(Alignment.Center)) {
            // onCenterButtonEvent fills the play/pause slot, so it is the same callback the footer
            // list actions use to send PAUSE.
            PlaybackButtonsContent(isFullscreen, onSeek, playerState, onCenterButtonEvent, scrubState, scope, setVisible)
        }
    }

    // Header row
    val horizontalPadding = 30.dp
    // Only the header gets top padding; header and footer share the same 30 dp side padding.
    Row(Modifier.fillMaxWidth().padding(start = horizontalPadding, top = 15.dp, end = horizontalPadding).constrainAs(headerRef, ParentStartConstraint)) {
        PlayerOverlayHeader(Modifier.fillMaxWidth(), isFullscreen, video, onClose, isChromecastSignInDialogShown, isChromecastRestrictionDialogShown)
    }

    // Footer row
    Row(Modifier.fillMaxWidth().padding(start = horizontalPadding, end = horizontalPadding).constrainAs(footerRef, ParentBottomConstraint)) {
        // Each cue point becomes a fraction of the duration. For example, 30000 over a duration of
        // 120000 gives 0.25.
        val duration = playerState.duration.toFloat()
        val adFractions = playerState.getAdCuePoints().map { it.toFloat() / duration }
        // Order inside: the list is made visible, playback is paused with PAUSE, then the overlay
        // is hidden; of the two list actions, only this one also logs.
        val showEpisodeList: () -> Unit = {
            setEpisodeListVisible(true)
            Logger.debug("PlayerOverlay", "PlayerEpisodeList isVisible [true]")
            onCenterButtonEvent(CenterButtonEvent.PAUSE)
            hideOverlay(scrubState)
        }
        val showSubtitleList: () -> Unit = {
            setSubtitleListVisible(true)
            onCenterButtonEvent(CenterButtonEvent.PAUSE)
            hideOverlay(scrubState)
        }
        // The slider range runs from 0 to the duration, the same scale as position and
        // bufferedPosition. Each optional control is flagged available from its own source: a
        // non-null next episode, at least one text track, or an episode itemCount above zero.
        PlayerOverlayFooter(
            modifier = Modifier.fillMaxWidth().padding(bottom = if (isFullscreen) 27.dp else 36.dp),
            isCompact = isFullscreen,
            position = playerState.playerPosition.toFloat(),
            bufferedPosition = playerState.bufferedPosition.toFloat(),
            dragRange = 0f..duration,
            isSeeking = true,
            isNextEpisodeAvailable = video.episode.nextEpisode != null,
            isSubtitlesAvailable = playerState.getTextTracks().isNotEmpty(),
            isEpisodesAvailable = episodes.itemCount > 0,
            adFractions = adFractions,
            // The pause ad: both conditions must hold.
            shouldShowAd = visible && playerState.getPlaybackState() == AccountManager.PlaybackState.PAUSED,
            iabString = iabString,
            adCustomParams = adParams,
            onPressSlider = HideControlsAfterAction(onPressSlider, scrubState),
            onValueChange = SliderSeekCallback(playerState),
            onSeekDone = DismissAfterAction(onDismiss, scrubState, scope),
            onEpisodesSelected = showEpisodeList,
            onNextEpisodeSelected = onNextEpisode,
            onCaptionsSelected = showSubtitleList
        )
    }
}
