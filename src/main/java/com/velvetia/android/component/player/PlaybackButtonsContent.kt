package com.velvetia.android.component.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.velvetia.android.R
import com.velvetia.android.util.AccountManager
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the nested playback buttons layout, with rewind, play/pause and fast forward placed
 * against two guidelines.
 */
@Composable
fun ConstraintLayoutScope.PlaybackButtonsContent(
    isFullscreen: Boolean,
    onSeek: (PlayerEvent) -> Unit,
    playerState: AccountManager.ExoPlayerState,
    onPlayPause: (CenterButtonEvent) -> Unit,
    scrubState: ScrubState,
    scope: CoroutineScope,
    setVisible: (Boolean) -> Unit
) {
    val (rewindRef, playPauseRef, fastForwardRef) = createRefs()
    // Guidelines the side buttons are placed against
    val leftButtonRef = createGuidelineFromTop(POSITION_FACTOR)
    val rightButtonRef = createGuidelineFromBottom(POSITION_FACTOR)
    // The touch target is 72 dp or 96 dp while the icon is 40 dp or 64 dp. Either way that
    // leaves a 16 dp inset on each side.
    val buttonSize = if (isFullscreen) 72.dp else 96.dp
    val iconSize = if (isFullscreen) 40.dp else 64.dp
    Box(
        Modifier.size(buttonSize).clickable(onClick = RewindClickAction(onSeek)).constrainAs(rewindRef, RewindButtonConstraint(leftButtonRef)),
        contentAlignment = Alignment.Center
    ) {
        Image(painterResource(R.drawable.ic_rewind), "Rewind", Modifier.size(iconSize))
    }

    // Play / pause button
    CenterButton(
        isFullscreen,
        Modifier.constrainAs(playPauseRef, CenterButtonsConstraint),
        if (playerState.getPlaybackState() == AccountManager.PlaybackState.PLAYING) CenterButtonEvent.PAUSE else CenterButtonEvent.PLAY,
        { event ->
            // The event is forwarded before the overlay is shown and its timer restarted; the flag
            // ends up true only for PAUSE.
            onPlayPause(event)
            showOverlayAndRestartTimer(scrubState, scope)
            setVisible(event == CenterButtonEvent.PAUSE)
        }
    )

    // Fast forward button; keep its sizes equal to the rewind sizes so both side buttons stay symmetric.
    Box(
        Modifier.size(buttonSize).clickable(onClick = FastForwardClickAction(onSeek)).constrainAs(fastForwardRef, FastForwardButtonConstraint(rightButtonRef)),
        contentAlignment = Alignment.Center
    ) {
        Image(painterResource(R.drawable.ic_fast_forward), "Fast Forward", Modifier.size(iconSize))
    }
}

/** Used for both guidelines. */
private const val POSITION_FACTOR = 0.45f
