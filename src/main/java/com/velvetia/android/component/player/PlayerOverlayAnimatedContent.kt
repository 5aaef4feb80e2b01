/*
 * Renders the body of the player overlay by wrapping PlayerControlsContent in a ConstraintLayout
 * that fills the screen with a translucent black background. The composable keeps no state of its
 * own. Every callback, MutableState and value it receives goes unchanged to PlayerControlsContent,
 * so the caller owns the state and handles the events.
 */
package com.velvetia.android.component.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.paging.compose.LazyPagingItems
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.banner_ad.AdParams
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.util.AccountManager
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the overlay's AnimatedVisibility block: a full-size translucent layer holding the
 * player controls, laid out with ConstraintLayout.
 */
@Composable
fun PlayerOverlayAnimatedContent(
    startInFullscreen: Boolean,
    onDismiss: (() -> Unit)?,
    exoPlayerState: AccountManager.ExoPlayerState,
    onCenterButtonClicked: (CenterButtonEvent) -> Unit,
    onSkip: (PlayerEvent) -> Unit,
    scrubState: ScrubState,
    coroutineScope: CoroutineScope,
    video: Video,
    onPressSlider: () -> Unit,
    setSubtitleListVisible: (Boolean) -> Unit,
    setEpisodeListVisible: (Boolean) -> Unit,
    lazyShowItemModels: LazyPagingItems<Episode>,
    iabString: String,
    adCustomParams: AdParams,
    setVisible: (Boolean) -> Unit,
    isChromecastSignInDialogShown: MutableState<Boolean>,
    isChromecastRestrictionDialogShown: MutableState<Boolean>,
    onNextEpisodeClicked: () -> Unit,
    visible: Boolean,
    onCloseClicked: () -> Unit,
) {
    // fillMaxSize comes before background in the modifier chain, so the translucent tint covers
    // all the space the parent gives the layer.
    ConstraintLayout(Modifier.fillMaxSize().background(ODKColors.blackTranslucent)) {
        // The arguments are positional, so their order must match PlayerControlsContent's
        // parameter list. That order differs from this function's own: onSkip comes second and
        // onDismiss comes last.
        PlayerControlsContent(
            startInFullscreen, onSkip, exoPlayerState, onCenterButtonClicked, scrubState, coroutineScope, video, onPressSlider,
            setSubtitleListVisible, setEpisodeListVisible, lazyShowItemModels, iabString, adCustomParams, setVisible,
            isChromecastSignInDialogShown, isChromecastRestrictionDialogShown, onNextEpisodeClicked, visible, onCloseClicked, onDismiss
        )
    }
}
