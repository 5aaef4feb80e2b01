/*
 * Draws a tappable play or pause icon. The given event picks both the drawable and the
 * accessibility label, and a tap hands that same event back through onClick, so the caller decides
 * what state comes next.
 */
package com.velvetia.android.component.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvetia.android.R

@Composable
fun CenterButton(
    compact: Boolean,
    modifier: Modifier = Modifier,
    type: CenterButtonEvent,
    onClick: (CenterButtonEvent) -> Unit,
) {
    // Remembered so the same source survives recomposition; with indication = null below, taps
    // show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val img = when (type) {
        CenterButtonEvent.PLAY -> {
            R.drawable.ic_play
        }
        CenterButtonEvent.PAUSE -> {
            R.drawable.ic_pause
        }
    }
    val txt = when (type) {
        CenterButtonEvent.PLAY -> {
            R.string.common_mobile_play
        }
        CenterButtonEvent.PAUSE -> {
            R.string.common_mobile_pause
        }
    }
    // Padding comes after clickable in the chain, so the 16.dp margin also counts as tap area.
    Box(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) { onClick(type) }
            .padding(16.dp)
    ) {

        // The icon is 96.dp when compact and 128.dp otherwise, centered in the padded box.
        Image(
            painter = painterResource(img),
            contentDescription = stringResource(txt),
            modifier = Modifier
                .align(Alignment.Center)
                .size(if (compact) 96.dp else 128.dp),
        )
    }
}
