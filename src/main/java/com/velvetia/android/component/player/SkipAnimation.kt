/*
 * Shows a fading skip indicator: a rewind or fast-forward icon beside a text label from
 * formatSeekDelta, visible while SkipState.visible is true. Every layout choice branches on
 * SkipState.direction. REWIND puts the icon in the left part with the text to its left. Any other
 * direction mirrors this to the right. The state is read during composition, so changes to
 * SkipState re-render the indicator.
 */
package com.velvetia.android.component.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.velvetia.android.R
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.ui.theme.ODKColors

@Composable
fun SkipAnimation(
    modifier: Modifier = Modifier,
    compact: Boolean,
    skipState: SkipState
) {
    // Only REWIND selects the rewind icon, and every other PlayerEvent value falls through to
    // fast-forward.
    val painter =
        if (skipState.direction == PlayerEvent.REWIND) {
            painterResource(R.drawable.ic_rewind_no_number)
        } else {
            painterResource(R.drawable.ic_fast_forward_no_number)
        }

    val contentDescription =
        if (skipState.direction == PlayerEvent.REWIND) "Rewind" else "Fast Forward"

    // Fade in and out use tween() with its default duration, driven only by skipState.visible.
    AnimatedVisibility(
        visible = skipState.visible,
        modifier = modifier,
        enter = fadeIn(tween()),
        exit = fadeOut(tween())
    ) {
        ConstraintLayout(modifier = modifier) {
            val (image, text) = createRefs()
            // Both guidelines sit 45% in from their edges, so endGuide is at 55% of the width. A
            // rewind icon is centred in the span 0 to 0.55, near 27.5%, and a forward icon in the
            // span 0.45 to 1.0, near 72.5%.
            val startGuide = createGuidelineFromStart(0.45F)
            val endGuide = createGuidelineFromEnd(0.45F)

            // The icon is 40dp in compact mode and 64dp otherwise, and it is vertically centred in
            // the parent.
            Image(
                painter = painter,
                contentDescription = contentDescription,
                modifier = Modifier
                    .size(if (compact) 40.dp else 64.dp)
                    .constrainAs(image) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        if (skipState.direction == PlayerEvent.REWIND) {
                            start.linkTo(parent.start)
                            end.linkTo(endGuide)
                        } else {
                            start.linkTo(startGuide)
                            end.linkTo(parent.end)
                        }
                    }
            )
            // The text is centred on the icon's vertical span and sits 16dp outside it, on the
            // left for rewind and on the right otherwise.
            Text(
                text = formatSeekDelta(skipState),
                modifier = Modifier
                    .constrainAs(text) {
                        top.linkTo(image.top)
                        bottom.linkTo(image.bottom)
                        if (skipState.direction == PlayerEvent.REWIND) {
                            end.linkTo(image.start, margin = 16.dp)
                        } else {
                            start.linkTo(image.end, margin = 16.dp)
                        }
                    },
                color = ODKColors.gray100,
                style = Title3TextStyle.bold,
            )
        }
    }
}
