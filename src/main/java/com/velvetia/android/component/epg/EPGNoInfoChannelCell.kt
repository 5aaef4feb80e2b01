/*
 * Renders a clickable, single-line "no info" placeholder cell for a channel whose program details
 * cannot be shown. The isSelected flag drives three separate choices: background, border and text
 * color. These are chained onto the caller's modifier after clipping to the small shape, so the
 * fill, border and click ripple all follow the same rounded corners. A click only forwards to
 * onChannelSelected, with no arguments.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Odk2Shapes

/**
 * When program info cannot be displayed, show a cell with a "no info" title
 * @param modifier the modifier
 * @param isSelected highlights the cell when the channel is selected
 * @param onChannelSelected will be invoked when the channel cell has been clicked
 */
@Composable
fun EPGNoInfoChannelCell(
    modifier: Modifier,
    isSelected: Boolean,
    onChannelSelected: () -> Unit
) {
    // Selected cells get a near-opaque white fill, and unselected ones get a translucent dark
    // fill.
    val backgroundModifier = if (isSelected) {
        Modifier.background(
            color = Color.White.copy(alpha = 0.9F)
        )
    } else {
        Modifier.background(
            color = ODKColors.gray950.copy(alpha = 0.4F)
        )
    }
    // Only unselected cells get a border, because the bright fill already outlines a selected
    // cell; plain Modifier adds nothing.
    val borderModifier = if (isSelected) {
        Modifier
    } else {
        Modifier.border(
            width = 1.dp,
            color = Color.White.copy(alpha = 0.2F),
            shape = Odk2Shapes.shapes.small
        )
    }
    // Dark text sits on the white selected fill and lighter gray text on the dark fill, so the
    // label stays readable in both states.
    val textColor = if (isSelected) {
        ODKColors.gray950
    } else {
        ODKColors.gray400
    }

    // Clipping comes first in the chain so the later background and the clickable ripple are cut
    // to the same rounded shape as the border.
    Column(
        modifier = modifier
            .clip(Odk2Shapes.shapes.small)
            .then(backgroundModifier)
            .then(borderModifier)
            .clickable(
                onClick = { onChannelSelected() }
            ),
        verticalArrangement = Arrangement.Center
    ) {
        // The 16dp start padding leaves the centered title 8dp right of the cell's true center,
        // and long text is cut to one ellipsized line.
        Text(
            text = stringResource(id = R.string.common_mobile_no_info_title),
            color = textColor,
            style = ODKTextStyleBody2.bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
                .padding(start = 16.dp)
                .fillMaxWidth()
        )
    }
}
