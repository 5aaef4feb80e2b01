/*
 * Draws a circular 28 dp button holding a 20 dp arrow icon, which is rotated according to
 * ArrowDirection. The caller's modifier comes first in the chain. End padding equal to the grid
 * gutter width from LocalGridConfiguration then keeps the circle inset from the end edge. Only the
 * circle handles taps, because clickable follows the padding, size and background.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.velvetia.android.R
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.ui.theme.ODKColors.gray900 as SurfaceColor

@Composable
internal fun Arrow(modifier: Modifier, direction: ArrowDirection, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .padding(end = LocalGridConfiguration.current.gutterWidth)
            .size(28.dp)
            .background(SurfaceColor, CircleShape)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // The icon is loaded from a drawable resource through Coil's rememberAsyncImagePainter and
        // has an empty content description. LEFT turns it 1 × 90 = 90 degrees and RIGHT turns it 3
        // × 90 = 270 degrees.
        Image(
            painter = rememberAsyncImagePainter(R.drawable.ic_arrow_down),
            contentDescription = "",
            // Rotate the arrow in quarter turns according to the direction
            modifier = Modifier
                .rotate(direction.quarterTurns * 90f)
                .size(20.dp)
        )
    }
}

// Missing from the tree; written from its callers: quarter turns clockwise from the drawable's downward arrow.
internal enum class ArrowDirection(val quarterTurns: Int) { LEFT(1), RIGHT(3) }
