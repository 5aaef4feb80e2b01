package com.velvetia.android.component.grid

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Reading this without a provider above in the tree throws. Every grid modifier below depends on
 * it.
 */
val LocalGridConfiguration = compositionLocalOf<GridConfiguration>(structuralEqualityPolicy()) {
    error("Local Grid Configuration not present")
}

internal fun createGridConfiguration(
    tablet: Boolean,
    language: Int,
    layoutWidth: Dp
): GridConfiguration {
    return if (tablet) {
        when (language) {
            // Tablets always use 6 columns, and language 1 gets a tighter margin and gutter.
            // Phones ignore language and always use 12 columns.
            1 -> buildGridConfiguration(
                layoutWidth = layoutWidth,
                horizontalMargin = 20.dp,
                gutterWidth = 8.dp,
                totalColumns = 6
            )
            else -> buildGridConfiguration(
                layoutWidth = layoutWidth,
                horizontalMargin = 40.dp,
                gutterWidth = 24.dp,
                totalColumns = 6
            )
        }
    } else {
        buildGridConfiguration(
            layoutWidth = layoutWidth,
            horizontalMargin = 24.dp,
            gutterWidth = 8.dp,
            totalColumns = 12
        )
    }
}
