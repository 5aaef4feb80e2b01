/*
 * Draws one option as a full-width, fixed-height row with its title centred vertically at the
 * start. Compact mode makes the row shorter and swaps the grid start inset for a 12 dp pad.
 * Selection changes only the title's weight and colour, and clicks arrive through the caller's
 * modifier.
 */
package com.velvetia.android.component.bottomsheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvetia.android.component.grid.startAt
import com.velvetia.android.model.BottomSheetItemModel
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKColors.gray100
import com.velvetia.android.ui.theme.ODKColors.gray400

@Composable
fun BottomSheetItemRow(
    modifier: Modifier = Modifier,
    compact: Boolean,
    item: BottomSheetItemModel
) {
    // The 51 and 70 dp heights must match the row heights in computeLayoutHeight, or the sheet
    // will stop fitting its rows.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height((if (compact) 51 else 70).dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            modifier = if (compact) Modifier.padding(start = 12.dp) else Modifier.startAt(2),
            text = item.title,
            style = if (item.isSelected) ODKTextStyleBody2.bold else ODKTextStyleBody2.regular,
            color = if (item.isSelected) gray100 else gray400
        )
    }
}
