/*
 * Shows a full-screen "up next" screen for a Recommendations list. The first entry is drawn as a
 * poster with its title, synopsis, play button and a countdown in seconds, and in the
 * non-landscape layouts up to four more entries follow in a row of cards. RecommendationScreen
 * locks orientation, hides the system bars and starts the view model's countdown on entry, then
 * restores bars and orientation on exit. When the collected countdown reaches zero, it resolves
 * the first episode through PlaybackRetrieveController. That either plays the episode, asks for
 * age confirmation or shows a block dialog. Every play path sets the shared isAdultsDialogShown
 * flag before calling onPlay, and that flag decides whether leaving the screen also calls onClose.
 */
package com.velvetia.android.navigation.screen

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import com.melleto.networkservice.model.Block
import com.melleto.networkservice.model.Recommendation
import com.melleto.networkservice.model.Recommendations
import com.melleto.networkservice.model.Video
import com.velvetia.android.R
import com.velvetia.android.component.ContentCard
import com.velvetia.android.component.customdialog.ContentBlockDialog
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.component.list_item.Thumbnail
import com.velvetia.android.component.util.getResizedImageUrl
import com.velvetia.android.navigation.findActivity
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title1TextStyle
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.ui.theme.ODKColors.gray950 as black
import com.velvetia.android.ui.theme.ODKColors.gray300
import com.velvetia.android.ui.theme.ODKColors.gray400
import com.velvetia.android.ui.theme.ODKColors.white
import com.velvetia.android.util.analytics.KcpAnalytics
import com.velvetia.android.util.PlaybackRetrieveController
import com.velvetia.android.util.ThumbnailOrientation
import com.velvetia.android.viewmodel.RecommendationViewModel

/**
 * Expects recommendationList to hold at least one entry, because index 0 is read without a check
 * for the poster, the program info and auto-play; an empty list throws. isLandscape picks the
 * layout the caller asks for, while the device's actual orientation chooses between the two other
 * layouts.
 */
@Composable
fun RecommendationScreen(
    isLandscape: Boolean = true,
    recommendations: Recommendations,
    onBack: () -> Unit = {},
    onPlay: (video: Video) -> Unit = {},
    onClose: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onRetry: () -> Unit = {},
    onError: (error: String) -> Unit = {},
    model: RecommendationViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val isLandscapeForce = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Until the view model's flow emits, the countdown shows the starting value in whole seconds.
    // For example, countdownInMillis 10000 gives 10, and 999 gives 0, which also fires the
    // auto-play effect below on the first composition.
    val countdown = model.countdownFlow.collectAsState(initial = recommendations.countdownInMillis / 1000).value

    // Dialog flags and dialog texts use rememberSaveable, so they survive activity recreation. The
    // Video, the Block and the action lambdas use plain remember and are lost on recreation.
    val isAdultsDialogShown = rememberSaveable { mutableStateOf(false) }
    val isMatureDialogShown = rememberSaveable { mutableStateOf(false) }
    val video = remember { mutableStateOf<Video?>(null) }
    val adultsDialogTitle = rememberSaveable { mutableStateOf<String?>(null) }
    val adultsDialogMessage = rememberSaveable { mutableStateOf<String?>(null) }

    val block = remember { mutableStateOf<Block?>(null) }
    val blockDismissAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    val blockConfirmAction = remember { mutableStateOf<(() -> Unit)?>(null) }

    // ContentBlockDialog is composed only while block is non-null, so clearing block removes it.
    // The two actions are cleared at the same time so no callback from an earlier block is kept.
    val resetBlockDialog: () -> Unit = {
        block.value = null
        blockDismissAction.value = null
        blockConfirmAction.value = null
    }

    // Runs once when the screen enters composition. The countdown starts only after an activity
    // and its window are found; without them it never starts, and auto-play can happen only if the
    // initial value is already 0.
    LaunchedEffect(Unit) {
        context.findActivity()?.let { activity ->
            activity.window?.let { window ->
                activity.requestedOrientation = when {
                    isLandscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
                hideSystemBars(window)

                // Converted to whole seconds by integer division, so 15500 ms starts the countdown
                // at 15.
                val startMillis = recommendations.countdownInMillis
                val startSecond = startMillis / 1000

                model.startCountdown(startSecond.toInt())
            }
        }
    }

    // Only registers cleanup and does nothing on entry. If no activity or window is found, nothing
    // is restored on exit.
    DisposableEffect(Unit) {
        val activity = context.findActivity() ?: return@DisposableEffect onDispose {}
        val window = activity.window ?: return@DisposableEffect onDispose {}
        onDispose {
            // When isLandscape is true, the landscape lock set on entry stays in place after the
            // screen leaves.
            if (!isLandscape) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            showSystemBars(window)
            // isAdultsDialogShown is set to true just before each onPlay call. Leaving in order to
            // play therefore skips onClose, while any exit without a play calls it.
            if (!isAdultsDialogShown.value) {
                onClose()
            }
        }
    }

    // When the countdown runs out, the first recommendation is played automatically
    LaunchedEffect(countdown) {
        // Keyed on countdown, so this effect runs again on each tick but acts only at 0, and it
        // only ever plays recommendationList[0].
        if (countdown == 0) {
            val controller = PlaybackRetrieveController(context)
            val episodeId = recommendations.recommendationList[0].recommendationEpisode.id

            // Of the five callbacks, the first receives the playable Video and starts it. The
            // third receives a Video that is held for the age confirmation dialog. The fourth
            // receives block details plus title and message text for ContentBlockDialog. The
            // second and fifth callbacks and the fourth's last argument are ignored.
            controller.processPlayback(
                episodeId,
                { playable ->
                    playable.recommendationProgramSlug = recommendations.recommendationList[0].slug
                    isAdultsDialogShown.value = true
                    onPlay(playable)
                },
                {},
                {
                    isMatureDialogShown.value = true
                    video.value = it
                },
                { blockInfo, title, message, _ ->
                    adultsDialogTitle.value = title
                    adultsDialogMessage.value = message
                    // Passed to ContentBlockDialog as onRetry: closes the dialog, then calls
                    // onDismiss.
                    blockDismissAction.value = {
                        resetBlockDialog()
                        onDismiss()
                    }
                    // Passed as onUpgrade: closes the dialog, reports the first recommendation's
                    // slug through onError, then calls onRetry.
                    blockConfirmAction.value = {
                        resetBlockDialog()
                        onError(recommendations.recommendationList[0].slug)
                        onRetry()
                    }
                    // Setting block composes the dialog below, using the texts and actions stored
                    // just above.
                    block.value = blockInfo
                },
                {}
            )
        }
    }

    // Shown after auto-play reached the age branch. Confirming plays the stored video with the
    // first recommendation's slug and marks isAdultsDialogShown. Dismissing only hides the dialog,
    // and because countdown stays at 0 the effect above does not run again.
    if (isMatureDialogShown.value) {
        AlertPopupDialog(
            title = stringResource(id = R.string.player_mobile_adults_only_title),
            message = stringResource(id = R.string.player_mobile_adults_only_msg),
            confirmText = stringResource(id = R.string.common_mobile_over18),
            onConfirmClick = {
                isAdultsDialogShown.value = true
                video.value?.let {
                    it.recommendationProgramSlug = recommendations.recommendationList[0].slug
                    onPlay(it)
                }
                isMatureDialogShown.value = false
            },
            dismissText = stringResource(R.string.player_mobile_leavethispage),
            onDismissClick = {
                isMatureDialogShown.value = false
            }
        )
    }

    // Both button actions and the outside-dismiss request go through resetBlockDialog, which sets
    // block to null and removes this dialog.
    block.value?.let {
        ContentBlockDialog(
            it,
            it.type,
            isLandscape,
            adultsDialogTitle.value,
            adultsDialogMessage.value,
            onRetry = blockDismissAction.value,
            onUpgrade = blockConfirmAction.value,
            onDismissRequest = resetBlockDialog
        )
    }

    // The system back gesture stops the view model countdown first, then hands control to onBack.
    BackHandler {
        model.stopCountdown()
        onBack()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // There are three layouts. isLandscape shows only the poster and the program info.
        // Otherwise, a device in landscape gets the info at the top and four extra cards at the
        // bottom, and portrait gets a 470dp poster with the info over it, followed by three extra
        // cards.
        if (isLandscape) {
            BackgroundPoster(Modifier.fillMaxHeight(), recommendations)
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(start = 80.dp),
                contentAlignment = Alignment.Center
            ) {
                // ProgramInfo receives onDismiss as its onClick, onConfirm as its onDismiss and
                // onRetry as its onFinish; the other two calls are wired the same way. Its onPlay
                // stops the countdown before a manual play is forwarded.
                ProgramInfo(
                    true,
                    countdown,
                    recommendations.recommendationList[0],
                    isAdultsDialogShown,
                    onPlay = {
                        model.stopCountdown()
                        onPlay(it)
                    },
                    onClick = onDismiss,
                    onDismiss = onConfirm,
                    onError = onError,
                    onFinish = onRetry
                )
            }
        } else {
            if (isLandscapeForce) {
                BackgroundPoster(Modifier.fillMaxHeight(), recommendations)
                // SpaceBetween pushes the program info to the top, below the 200dp padding, and
                // the row of extra recommendations to the bottom, 56dp above the edge.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(start = 24.dp, top = 200.dp, bottom = 56.dp),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    ProgramInfo(
                        false,
                        countdown,
                        recommendations.recommendationList[0],
                        isAdultsDialogShown,
                        onPlay = {
                            model.stopCountdown()
                            onPlay(it)
                        },
                        onClick = onDismiss,
                        onDismiss = onConfirm,
                        onError = onError,
                        onFinish = onRetry
                    )
                    Column {
                        Text(
                            text = stringResource(R.string.player_mobile_you_might_also_like),
                            color = white,
                            style = ODKTextStyleBody1.medium
                        )
                        Spacer(modifier = Modifier.size(16.dp))
                        RecommendationsRow(
                            isLandscape,
                            isLandscapeForce,
                            recommendations,
                            isAdultsDialogShown,
                            onPlay = {
                                model.stopCountdown()
                                onPlay(it)
                            },
                            onDismiss = onConfirm,
                            onFinish = onRetry
                        )
                    }
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.Center
                ) {
                    Box(
                        modifier = Modifier.wrapContentHeight(),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The poster is fixed at 470dp tall, and the program info is drawn over
                        // it, vertically centred at its start edge.
                        BackgroundPoster(Modifier.height(470.dp), recommendations)
                        Box(
                            modifier = Modifier
                                .wrapContentHeight()
                                .padding(start = 24.dp)
                        ) {
                            ProgramInfo(
                                isLandscape,
                                countdown,
                                recommendations.recommendationList[0],
                                isAdultsDialogShown,
                                onPlay = {
                                    model.stopCountdown()
                                    onPlay(it)
                                },
                                onClick = onDismiss,
                                onDismiss = onConfirm,
                                onError = onError,
                                onFinish = onRetry
                            )
                        }
                    }
                    Spacer(modifier = Modifier.size(32.dp))
                    Column(
                        modifier = Modifier
                            .wrapContentHeight()
                            .padding(start = 24.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.player_mobile_you_might_also_like),
                            color = white,
                            style = ODKTextStyleBody1.medium
                        )
                        Spacer(modifier = Modifier.size(16.dp))
                        RecommendationsRow(
                            isLandscape,
                            isLandscapeForce,
                            recommendations,
                            isAdultsDialogShown,
                            onPlay = {
                                model.stopCountdown()
                                onPlay(it)
                            },
                            onDismiss = onConfirm,
                            onFinish = onRetry
                        )
                    }
                }
            }
        }

        // The close button is composed last so it sits above the poster. Its size, padding and
        // icon size depend on isLandscape: a 40dp box with a 24dp icon in landscape, and 48dp with
        // 32dp otherwise. Unlike the back gesture, it calls onBack before it stops the countdown.
        Box(
            modifier = Modifier
                .padding(
                    start = if (isLandscape) 40.dp else 16.dp,
                    top = if (!isLandscape) 40.dp else 16.dp
                )
                .size(if (isLandscape) 40.dp else 48.dp)
                .clickable {
                    onBack()
                    model.stopCountdown()
                },
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = rememberAsyncImagePainter(R.drawable.ic_close),
                contentDescription = stringResource(R.string.common_mobile_close),
                modifier = Modifier.size(if (isLandscape) 24.dp else 32.dp)
            )
        }
    }
}

/**
 * Lays out the recommendations after the first in one row. Each one is a ContentCard around a
 * landscape thumbnail, followed by an 8dp gap. A tapped card tags analytics, attaches its slug,
 * sets isAdultsDialogShown and forwards to onPlay.
 */
@Composable
fun RecommendationsRow(
    isLandscape: Boolean,
    isLandscapeForce: Boolean,
    recommendations: Recommendations,
    isAdultsDialogShown: MutableState<Boolean>,
    onPlay: (video: Video) -> Unit,
    onDismiss: () -> Unit,
    onFinish: () -> Unit,
) {
    Row(horizontalArrangement = Arrangement.Start) {
        recommendations.recommendationList.forEachIndexed { index, recommendation ->
            // The first recommendation is shown in ProgramInfo, so the row starts at the second one
            if (index in 1..<if (isLandscapeForce) 5 else 4) {
                // The id falls back to 0 when the recommendation has no episode.
                ContentCard(
                    enabled = isLandscape,
                    id = recommendation?.recommendationEpisode?.id ?: 0,
                    onPlay = {
                        KcpAnalytics.setCollectionName("Manual-Play Recommendation")
                        it.recommendationProgramSlug = recommendation.slug
                        isAdultsDialogShown.value = true
                        onPlay(it)
                    },
                    onDismiss = onDismiss,
                    onFinish = onFinish,
                ) {
                    // Card width comes from columnedWidth with 3 columns when isLandscapeForce,
                    // and 4 otherwise.
                    Column(modifier = Modifier.columnedWidth(if (isLandscapeForce) 3 else 4)) {
                        Thumbnail(
                            Modifier.fillMaxWidth(),
                            isLandscape,
                            false,
                            orientation = ThumbnailOrientation.LANDSCAPE,
                            uri = recommendation.image,
                            contentDescription = "",
                            badges = recommendation.badges
                        )
                    }
                }
                Spacer(modifier = Modifier.size(8.dp))
            }
        }
    }
}

/**
 * Draws the first recommendation's image, cropped to the given modifier's bounds, with a black
 * gradient laid over it. The same modifier is applied to the container, the image and the overlay,
 * so a fixed height such as 470dp applies to all three.
 */
@Composable
fun BackgroundPoster(
    modifier: Modifier,
    recommendations: Recommendations,
) {
    BoxWithConstraints(modifier = modifier) {
        // maxWidth is the incoming width constraint in dp. Its raw value, for example 411f for
        // 411.dp, is passed to getResizedImageUrl as the target size.
        val maxWidth = maxWidth

        val url = getResizedImageUrl(
            originalImageUrl = recommendations.recommendationList[0].image,
            dp = maxWidth.value,
        )

        AsyncImage(
            model = url,
            contentDescription = "",
            modifier = modifier,
            contentScale = ContentScale.Crop
        )

        // An offset of Float.POSITIVE_INFINITY stands for the far edge of the drawn area. The
        // gradient therefore runs from opaque black at the bottom-left corner, through 80% black,
        // to fully transparent at the top-right, darkening the start side where the program info
        // is drawn.
        val brush = Brush.linearGradient(
            listOf(
                black,
                black.copy(0.8f),
                black.copy(0f)
            ),
            start = Offset(0f, Float.POSITIVE_INFINITY),
            end = Offset(Float.POSITIVE_INFINITY, 0f)
        )

        // matchParentSize makes the overlay take the image's size without changing how the box
        // itself is measured.
        Box(modifier = modifier
            .background(brush)
            .matchParentSize())
    }
}

/**
 * A fixed 380dp-wide column holds the countdown line, the title in up to two lines, an optional
 * episode title, the synopsis in up to three lines, and then PlayButton. The countdown value is
 * formatted into the up-next string resource, so the line changes each time the parent passes a
 * new value.
 */
@Composable
fun ProgramInfo(
    isLandscape: Boolean,
    countdown: Int,
    recommendation: Recommendation,
    isAdultsDialogShown: MutableState<Boolean>,
    onPlay: (video: Video) -> Unit,
    onClick: () -> Unit = {},
    onDismiss: () -> Unit,
    onError: (error: String) -> Unit = {},
    onFinish: () -> Unit = {},
) {
    Column(modifier = Modifier
        .wrapContentHeight()
        .width(380.dp)) {
        Text(
            text = stringResource(id = R.string.player_mobile_up_next_in, countdown),
            color = gray400,
            style = Title3TextStyle.regular
        )

        Spacer(modifier = Modifier.size(8.dp))

        Text(
            text = recommendation.title,
            color = white,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = Title1TextStyle.bold
        )

        Spacer(modifier = Modifier.size(8.dp))

        // When the episode title is null or empty, its line and spacer are both skipped, so no
        // extra gap is left.
        if (recommendation.recommendationEpisode.title.isNullOrEmpty().not()) {
            Text(
                text = recommendation.recommendationEpisode.title,
                color = white,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ODKTextStyleBody1.bold
            )

            Spacer(modifier = Modifier.size(8.dp))
        }

        Text(
            text = recommendation.synopsis,
            color = gray300,
            style = ODKTextStyleBody2.regular,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )

        Spacer(modifier = Modifier.size(12.dp))
        // This onPlay wrapper tags analytics as a manual play, attaches the slug and sets
        // isAdultsDialogShown before forwarding, the same as the row cards.
        PlayButton(
            modifier = Modifier
                .width(128.dp)
                .height(36.dp),
            isEnabled = isLandscape,
            recommendation = recommendation,
            onPlay = {
                KcpAnalytics.setCollectionName("Manual-Play Recommendation")
                it.recommendationProgramSlug = recommendation.slug
                isAdultsDialogShown.value = true
                onPlay(it)
            },
            onClick = onClick,
            onDismiss = onDismiss,
            onError = onError,
            onFinish = onFinish
        )
    }
}


/**
 * Wraps a white card with 6dp rounded corners in ContentCard, which receives the episode id and
 * all the callbacks. The id falls back to 0 when the recommendation or its episode is null. The
 * size comes from the caller: 128 by 36dp in ProgramInfo.
 */
@Composable
fun PlayButton(
    modifier: Modifier = Modifier,
    isEnabled: Boolean,
    recommendation: Recommendation?,
    onPlay: (video: Video) -> Unit,
    onClick: () -> Unit = {},
    onDismiss: () -> Unit,
    onError: (error: String) -> Unit = {},
    onFinish: () -> Unit = {},
) {
    ContentCard(
        enabled = isEnabled,
        id = recommendation?.recommendationEpisode?.id ?: 0,
        onPlay = onPlay,
        onClick = onClick,
        onError = onError,
        onDismiss = onDismiss,
        onFinish = onFinish,
    ) {
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(6.dp),
            colors = CardDefaults.cardColors(containerColor = white)
        ) {
            Text(text = "")
        }
    }
}


/**
 * On API 30 and above, turning off decor fitting lets content draw under the bars, and the insets
 * controller hides them; a swipe brings them back only for a short time. If insetsController is
 * null, only the fitting changes. Older versions get the same effect from the deprecated
 * fullscreen window flag and the immersive sticky UI flags.
 */
private fun hideSystemBars(window: Window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.setDecorFitsSystemWindows(false)

        window.insetsController?.let {
            it.hide(WindowInsets.Type.systemBars())
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    } else {
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}

/**
 * Reverses hideSystemBars on each API path. On API 30 and above, decor fitting goes back on and
 * the bars are shown; on older versions, the fullscreen flag is cleared and the UI visibility
 * flags are reset to visible.
 */
private fun showSystemBars(window: Window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.setDecorFitsSystemWindows(true)

        window.insetsController?.let {
            it.show(WindowInsets.Type.systemBars())
        }
    } else {
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}
