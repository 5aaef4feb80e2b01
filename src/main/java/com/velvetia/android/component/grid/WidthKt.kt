/*
 * Turns column counts into Compose widths and horizontal offsets using the grid held in
 * LocalGridConfiguration. Every width comes from widthForColumns, which reads that local, so these
 * modifiers only work under a provider. Columns are numbered from one. A span includes its inner
 * gutters but not the outer margins, and the offset helper adds the margin itself.
 */
package com.velvetia.android.component.grid

import android.content.res.Configuration
import android.util.Log

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.velvetia.android.util.ThumbnailOrientation

// A column count of -1 fills the available width.
fun Modifier.columnedWidth(
    column: Int
) = composed {
    // Zero and any negative other than -1 fall to the last branch and leave the width untouched.
    val modifierWidth = when {
        column > 0 -> Modifier.width(widthForColumns(column = column))
        column == -1 -> Modifier.fillMaxWidth()
        else -> Modifier
    }
    this.then(modifierWidth)
}

fun Modifier.startAt(
    column: Int,
    offsetX: Dp = 0.dp
) = composed {
    val gridConfiguration = LocalGridConfiguration.current

    // An out-of-range column is only logged; the offset is still computed and can land past the
    // grid.
    if (column > gridConfiguration.totalColumns)
        Log.w("LocalGridConfiguration", "Column count($column) exceeds Total Columns(${gridConfiguration.totalColumns})")

    // Column n starts after the margin, the span of n-1 columns and one more gutter; e.g. column 3
    // on a 360dp phone: 24 + (2×18.67+8) + 8 ≈ 77.33dp.
    val modifierOffset = when (column) {
        1 -> Modifier.offset(
            x = offsetX + gridConfiguration.horizontalMargin
        )
        else -> Modifier.offset(
            x = offsetX + gridConfiguration.horizontalMargin + widthForColumns(column = column - 1) + gridConfiguration.gutterWidth
        )
    }
    this.then(modifierOffset)
}

fun Modifier.thumbnailWidth(
    landscape: Boolean,
    orientation: Int,
    thumbnailOrientation: ThumbnailOrientation
): Modifier = composed {
    Modifier.width(
        widthForColumns(
            column = if (thumbnailOrientation == ThumbnailOrientation.PORTRAIT) {
                // Portrait thumbnails always span 2 columns. Others span 3, except on a portrait
                // screen when landscape is false, which gets 4.
                2
            } else {
                when (orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> if (landscape) 3 else 4
                    else -> 3
                }
            }
        )
    )
}

// Width of the given number of columns including the gutters between them; -1 means all columns.
@Composable
internal fun widthForColumns(
    column: Int
): Dp {
    with(LocalGridConfiguration.current) {
        val totalColumns = when (column) {
            -1 -> this.totalColumns
            else -> column
        }

        if (totalColumns > this.totalColumns)
            Log.w("LocalGridConfiguration", "Column count($totalColumns) exceeds Total Columns(${this.totalColumns})")

        // n columns have n-1 gutters between them, so 3 phone columns give 3×18.67 + 2×8 = 72dp.
        return columnWidth * totalColumns + gutterWidth * (totalColumns - 1)
    }
}
