/*
 * Click-to-play plumbing shared by cards and by custom play buttons. rememberContentPlayback keeps
 * dialog state in remembered Compose state and returns a launcher. Each launch runs
 * PlaybackRetrieveController.processPlayback in the composition's coroutine scope, and its
 * callbacks either hand the video to onPlay, show a ready-made dialog, or fill in the adults or
 * block state. ContentPlaybackDialogs reads that state on recomposition and shows the matching
 * dialog, and its onClose clears both values so the dialogs disappear. ContentCard only wires a
 * clickable Box to the launcher.
 */
package com.velvetia.android.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melleto.networkservice.model.Block
import com.melleto.networkservice.model.BlockType
import com.melleto.networkservice.model.Video
import com.velvetia.android.R
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ContentBlockDialog
import com.velvetia.android.util.PlaybackRetrieveController
import kotlinx.coroutines.launch

/**
 * A card whose click plays episode [id]: PlaybackRetrieveController fetches its playback and the
 * video goes to [onPlay]; an adults-only video asks first, a block shows ContentBlockDialog, a PPV
 * block with a program goes to [onError] with the program slug, errors show the controller's dialog.
 */
@Composable
fun ContentCard(
    id: Int,
    onPlay: (Video) -> Unit,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    onError: (String) -> Unit = {},
    onDismiss: () -> Unit = {},
    onFinish: () -> Unit = {},
    onSignInClicked: () -> Unit = {},
    onSignUpClicked: () -> Unit = {},
    navToSubscription: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    // Runs on every composition, so the adults prompt and block dialog it renders belong to this
    // card's composition.
    val play = rememberContentPlayback(onPlay, enabled, onError, onDismiss, onFinish, onSignInClicked, onSignUpClicked, navToSubscription)
    Box(modifier = Modifier.clickable(enabled = enabled) {
        // onClick runs synchronously and first. The fetch is launched afterwards, so onClick fires
        // even when playback later fails or is blocked.
        onClick()
        play(id)
    }) {
        content()
    }
}

/**
 * What a card's click does, for a caller with a button of its own (the program page's Play): the
 * returned function plays an episode by id as [ContentCard] does, and the adults prompt and block
 * dialog it may need show here.
 */
@Composable
fun rememberContentPlayback(
    onPlay: (Video) -> Unit,
    enabled: Boolean = true,
    onError: (String) -> Unit = {},
    onDismiss: () -> Unit = {},
    onFinish: () -> Unit = {},
    onSignInClicked: () -> Unit = {},
    onSignUpClicked: () -> Unit = {},
    navToSubscription: () -> Unit = {},
): (Int) -> Unit {
    val context = LocalContext.current
    // Launched fetches belong to this composition, and leaving the composition cancels the scope's
    // unfinished jobs.
    val scope = rememberCoroutineScope()
    // Non-null while the adults prompt for that video is showing.
    var adultVideo by remember { mutableStateOf<Video?>(null) }
    // Non-null while the block dialog shows. onBlock sets the title and message before this, so
    // the dialog reads the matching texts.
    var block by remember { mutableStateOf<Block?>(null) }
    var blockTitle by remember { mutableStateOf("") }
    var blockMessage by remember { mutableStateOf("") }

    // Each click builds a new PlaybackRetrieveController, and onBlock ignores its fourth argument.
    val play: (Int) -> Unit = { id ->
        scope.launch {
            PlaybackRetrieveController(context).processPlayback(
                id,
                onVideoReady = onPlay,
                onDialog = { it.show() },
                onVideo = { adultVideo = it },
                onBlock = { blocked, title, message, _ ->
                    blockTitle = title
                    blockMessage = message
                    block = blocked
                },
                onSlug = onError,
            )
        }
    }

    // Passing block?.type means blockType is null whenever no block is set.
    ContentPlaybackDialogs(
        adultVideo, block, block?.type, enabled, blockTitle, blockMessage,
        onClose = { adultVideo = null; block = null },
        onPlay, onDismiss, onFinish, onSignInClicked, onSignUpClicked, navToSubscription
    )
    return play
}

/**
 * The adults prompt for [adultVideo] and the block dialog for [block] of [blockType] that a playback
 * may need, as a card shows them: each of their actions first closes them through [onClose].
 */
@Composable
fun ContentPlaybackDialogs(
    adultVideo: Video?,
    block: Block?,
    blockType: BlockType?,
    enabled: Boolean,
    blockTitle: String,
    blockMessage: String,
    onClose: () -> Unit,
    onPlay: (Video) -> Unit,
    onDismiss: () -> Unit,
    onFinish: () -> Unit,
    onSignInClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    navToSubscription: () -> Unit,
) {
    // Confirming closes both dialogs and then plays the stored video; leaving only closes them.
    adultVideo?.let { video ->
        AlertPopupDialog(
            title = stringResource(R.string.player_mobile_adults_only_title),
            message = stringResource(R.string.player_mobile_adults_only_msg),
            confirmText = stringResource(R.string.common_mobile_over18),
            onConfirmClick = {
                onClose()
                onPlay(video)
            },
            dismissText = stringResource(R.string.player_mobile_leavethispage),
            onDismissClick = onClose,
        )
    }

    // For ANONYMOUS_BLOCK, retry leads to sign-in and upgrade to sign-up. Any other type makes
    // retry dismiss and upgrade open the subscription page. Upgrade always calls onFinish after
    // its navigation.
    block?.let {
        ContentBlockDialog(
            it,
            blockType,
            enabled,
            blockTitle,
            blockMessage,
            onRetry = {
                onClose()
                if (blockType == BlockType.ANONYMOUS_BLOCK) onSignInClicked() else onDismiss()
            },
            onUpgrade = {
                onClose()
                if (blockType == BlockType.ANONYMOUS_BLOCK) onSignUpClicked() else navToSubscription()
                onFinish()
            },
            onDismissRequest = onClose,
        )
    }
}
