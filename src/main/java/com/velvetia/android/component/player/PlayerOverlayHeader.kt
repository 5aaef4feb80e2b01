/*
 * Draws the video player's top bar: a close button on the left, the program title with an optional
 * episode subtitle, and the Chromecast control, laid out in a ConstraintLayout. The title is the
 * anchor, since the close button, cast box and trailing spacer are all vertically centered on its
 * top and bottom. The title's width fills the gap between the close button and the cast box, so a
 * long title is ellipsized instead of pushing the cast control away. The compact flag shrinks the
 * close box, its icon and the spacer together, and the two dialog states are handed to
 * ChromecastRouter unchanged.
 */
package com.velvetia.android.component.player

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.Video
import com.velvetia.android.R
import com.velvetia.android.component.ChromecastRouter
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.Title4TextStyle

@Composable
fun PlayerOverlayHeader(
    modifier: Modifier = Modifier,
    compact: Boolean,
    video: Video,
    onCloseClicked: () -> Unit,
    isChromecastSignInDialogShown: MutableState<Boolean> = mutableStateOf(false),
    isChromecastRestrictionDialogShown: MutableState<Boolean> = mutableStateOf(false),
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
    ) {
        val (close, title, subtitle, cast, spacer) = createRefs()
        // The whole outer box is the click target, so taps anywhere on the sized box around the
        // icon call onCloseClicked, not just taps on the glyph.
        Box(modifier = Modifier
            .constrainAs(close) {
                top.linkTo(title.top)
                start.linkTo(parent.start)
                bottom.linkTo(title.bottom)
            }
            .clickable {
                onCloseClicked()
            }) {
            // The icon is centered in a larger box, giving 8 dp of padding on each side in both
            // modes: 40 minus 24 when compact, 48 minus 32 otherwise.
            Box(
                modifier = Modifier.size(if (compact) 40.dp else 48.dp),
                contentAlignment = Alignment.Center,
            ) {
                Icon(modifier = Modifier
                    .size(if (compact) 24.dp else 32.dp),
                    painter = painterResource(id = R.drawable.ic_close),
                    tint = ODKColors.white,
                    contentDescription = stringResource(id = R.string.common_mobile_close))
            }
        }
        Text(modifier = Modifier
            .constrainAs(title) {
                top.linkTo(parent.top)
                bottom.linkTo(subtitle.top)
                // The 21 dp margin sets the gap between the close box and the title text.
                start.linkTo(close.end, 21.dp)
                end.linkTo(cast.start)
                // fillToConstraints makes the text take exactly the space between close.end plus
                // 21 dp and cast.start, which is what lets maxLines and Ellipsis clip it.
                width = Dimension.fillToConstraints
            },
            text = video.episode.program.title,
            color = ODKColors.white,
            style = Title2TextStyle.regular,
            maxLines = 1,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis)
        // Episodes of kind MAIN show only the program title, and every other kind adds the
        // episode's own title underneath.
        if (video.episode.kind != EpisodeKind.MAIN) {
            Text(modifier = Modifier
                .constrainAs(subtitle) {
                    top.linkTo(title.bottom)
                    start.linkTo(title.start)
                    end.linkTo(cast.start)
                    width = Dimension.fillToConstraints
                },
                text = video.episode.title,
                color = ODKColors.white,
                style = Title4TextStyle.regular,
                maxLines = 1,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis)
        }
        Box(modifier = Modifier
            .constrainAs(cast) {
                top.linkTo(title.top)
                bottom.linkTo(title.bottom)
                // Title end and cast start link to each other, so the cast control always sits
                // directly after the title's filled width.
                start.linkTo(title.end)
            }) {
            // Whether casting is offered comes from video.isChromecastAble, and the dialog flags
            // are the caller's states, so the caller can observe or reset them.
            ChromecastRouter(
                isCompact = compact,
                isCastAllowed = video.isChromecastAble,
                isSignInDialogShown = isChromecastSignInDialogShown,
                isRestrictionDialogShown = isChromecastRestrictionDialogShown,
            )
        }
        // Reserves space after the cast button, matching the close button's size
        Spacer(modifier = Modifier
            .size((if (compact) 40 else 48).dp)
            .constrainAs(spacer) {
                // Because the spacer also links to parent.end, it pins the cast box's right edge
                // and fixes the width left over for the title.
                top.linkTo(title.top)
                bottom.linkTo(title.bottom)
                start.linkTo(cast.end)
                end.linkTo(parent.end)
            })
    }
}
