/*
 * Holds the measurements of a column grid and derives the column width from the layout width,
 * margins, gutter width and column count.
 */
package com.velvetia.android.component.grid

import androidx.compose.ui.unit.Dp

data class GridConfiguration(
    val layoutWidth: Dp,
    val columnWidth: Dp,
    val horizontalMargin: Dp,
    val gutterWidth: Dp,
    val totalColumns: Int
)

internal fun buildGridConfiguration(
    layoutWidth: Dp,
    horizontalMargin: Dp,
    gutterWidth: Dp,
    totalColumns: Int
): GridConfiguration {
    /**
     * Both outer margins and every gutter between columns come off first; e.g. 360dp, 24dp margin,
     * 8dp gutter and 12 columns give (360-48-88)/12 ≈ 18.67dp per column.
     */
    val columnWidth = (layoutWidth - horizontalMargin * 2 - gutterWidth * (totalColumns - 1)) / totalColumns
    return GridConfiguration(
        layoutWidth = layoutWidth,
        columnWidth = columnWidth,
        horizontalMargin = horizontalMargin,
        gutterWidth = gutterWidth,
        totalColumns = totalColumns
    )
}
