/*
 * Shows a clickable "up next" card in the bottom-end corner of the player that slides in from the
 * right when visible turns true and slides back out when it turns false. UpNextOverlay sizes and
 * positions the area for tablet or phone and wraps UpNextCard in AnimatedVisibility. UpNextCard
 * lays a landscape thumbnail beside a countdown line and the next episode's title. The caller owns
 * all state: it must recompose with a new secondsRemaining to advance the countdown and flip
 * visible to animate, and onClick passes straight through to the card.
 */
package com.velvetia.android.component.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.component.list_item.Thumbnail
import com.velvetia.android.model.PlayerNextEpisodeDetailsModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.util.ThumbnailOrientation

/**
 * visible defaults to false, so a caller that leaves it out never sees the card; during the exit
 * slide the card stays composed until the animation ends.
 */
@Composable
fun UpNextOverlay(
    visible: Boolean = false,
    tablet: Boolean,
    nextEpisodeDetails: PlayerNextEpisodeDetailsModel,
    secondsRemaining: Int,
    onClick: () -> Unit = {}
) {
    // Filling the parent and aligning BottomEnd pins the card to the corner; the padding keeps it
    // off the edge, e.g. 150dp above the bottom and 24dp from the end on a phone, 50dp and 40dp on
    // a tablet.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                bottom = if (tablet) 50.dp else 150.dp,
                end = if (tablet) 40.dp else 24.dp
            ),
        contentAlignment = Alignment.BottomEnd
    ) {
        // Both slides run 300ms with linear easing, and their offsets are computed from the card's
        // measured size, so the travel equals the card width: 270dp on a tablet, 290dp on a phone.
        AnimatedVisibility(
            visible = visible,
            enter = slideIn(
                animationSpec = tween(300, easing = LinearEasing),
                initialOffset = ::EnterSlideOffset
            ),
            exit = slideOut(
                animationSpec = tween(300, easing = LinearEasing),
                targetOffset = ::ExitSlideOffset
            )
        ) {
            UpNextCard(
                modifier = Modifier
                    .width(if (tablet) 270.dp else 290.dp)
                    .wrapContentHeight(),
                tablet = tablet,
                nextEpisodeDetails = nextEpisodeDetails,
                secondsRemaining = secondsRemaining,
                onClick = onClick
            )
        }
    }
}

@Composable
fun UpNextCard(
    modifier: Modifier,
    tablet: Boolean,
    nextEpisodeDetails: PlayerNextEpisodeDetailsModel,
    secondsRemaining: Int,
    onClick: () -> Unit = {}
) {
    // Modifier order sets the hit area: border and background span the caller's full width, then
    // 8dp of padding comes before clickable, so only the area inside that 8dp ring handles taps.
    Box(
        modifier = modifier
            .border(
                width = 1.dp,
                color = ODKColors.gray600,
                shape = Odk2Shapes.shapes.small
            )
            .background(
                color = ODKColors.gray950.copy(
                    alpha = 0.8f
                ),
                shape = Odk2Shapes.shapes.small
            )
            .padding(
                all = 8.dp
            )
            .clickable(
                onClick = { onClick() }
            )
    ) {
        Row(
            modifier = Modifier.wrapContentHeight(),
            horizontalArrangement = Arrangement.Start
        ) {
            // The thumbnail is 68dp tall on a tablet and 80dp on a phone, and enabled follows the
            // tablet flag; the episode title doubles as its accessibility description.
            Thumbnail(
                modifier = Modifier
                    .height(if (tablet) 68.dp else 80.dp),
                enabled = tablet,
                orientation = ThumbnailOrientation.LANDSCAPE,
                uri = nextEpisodeDetails.thumbnailURL,
                contentDescription = nextEpisodeDetails.episodeTitle
            )
            Spacer(
                modifier = Modifier.size(12.dp)
            )
            Column(
                modifier = Modifier.wrapContentHeight()
            ) {
                // secondsRemaining is passed as the format argument of the string resource; the
                // line is held to one row and ellipsized if the text is too long.
                Text(
                    text = stringResource(
                        R.string.player_mobile_up_next_in,
                        secondsRemaining
                    ),
                    style = ODKTextStyleBody3.regular,
                    color = ODKColors.white,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Start
                )
                Spacer(
                    modifier = Modifier.size(4.dp)
                )
                // The title may wrap to two rows before it is ellipsized, so the card's height
                // varies between one-line and two-line titles.
                Text(
                    text = nextEpisodeDetails.episodeTitle,
                    style = Title4TextStyle.bold,
                    color = ODKColors.white,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Start
                )
            }
        }
    }
}

// The card slides in from, and back out to, one full width to the right.
private fun EnterSlideOffset(fullSize: IntSize) = IntOffset(
    x = fullSize.width,
    y = 0
)

private fun ExitSlideOffset(fullSize: IntSize) = IntOffset(
    x = fullSize.width,
    y = 0
)
