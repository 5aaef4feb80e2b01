/*
 * Shows a synopsis clipped to four lines with an underlined "show more"/"show less" toggle under
 * it. The text layout callback reports whether the last visible line was ellipsized, and that flag
 * decides whether the toggle appears. Tapping the toggle flips the expanded state, which lifts the
 * line limit, and the column animates its height change.
 */
package com.velvetia.android.component.program

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2

@Composable
fun Synopsis(
    modifier: Modifier = Modifier,
    synopsis: String
) {

    // State kept across recompositions: lineCount and overflowing are written by the layout
    // callback, and expanded is written by the toggle click.
    var lineCount by remember { mutableStateOf(0)}
    var overflowing by remember { mutableStateOf(false) }
    var expanded by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .animateContentSize()
            .padding(top = 4.dp)
    ) {
        // Collapsed means at most 4 lines with an ellipsis; expanded means an effectively
        // unlimited line count and clipping, so no ellipsis appears.
        Text(
            text = synopsis,
            color = ODKColors.gray100,
            style = ODKTextStyleBody2.regular,
            overflow = if (expanded) TextOverflow.Clip else TextOverflow.Ellipsis,
            maxLines = if (expanded) Int.MAX_VALUE else 4,
            onTextLayout = {
                lineCount = it.lineCount
                // The toggle is needed when the last shown line was cut off
                overflowing = it.isLineEllipsized(lineCount - 1)
            }
        )

        // Once expanded, no line is ellipsized and overflowing turns false, so checking expanded
        // keeps "show less" on screen. Example: a 6-line synopsis collapses to 4 lines, line index
        // 3 is ellipsized and the toggle shows; after expanding, all 6 lines lay out and only
        // expanded keeps the toggle.
        if (overflowing || expanded) {
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                modifier = Modifier
                    .height(21.dp)
                    .wrapContentWidth()
                    .clickable { expanded = !expanded }
            ) {
                Text(
                    text = stringResource(if (expanded) R.string.common_mobile_show_less else R.string.common_mobile_show_more),
                    color = ODKColors.gray100,
                    textDecoration = TextDecoration.Underline,
                    style = ODKTextStyleBody2.regular
                )
            }
        }
    }
}
