/*
 * Picks grid measurements for the device type and orientation, and exposes the result to
 * composables through a composition local that has no default value.
 */
package com.velvetia.android.component.grid

import android.content.res.Configuration
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * With structural equality, readers recompose only when a newly provided configuration differs by
 * value, not when an equal instance replaces it.
 */
val LocalGridConfiguration = compositionLocalOf<GridConfiguration>(structuralEqualityPolicy()) {
    // Reading this local without a provider above it throws instead of falling back to a default
    // grid.
    error("Local Grid Configuration not present")
}

internal fun createGridConfiguration(
    tablet: Boolean,
    orientation: Int,
    layoutWidth: Dp
): GridConfiguration {
    // Example: a 1280dp-wide landscape tablet gets (1280-80-120)/6 = 180dp columns.
    return if (tablet) {
        when (orientation) {
            // Tablets always use 6 columns, and portrait gets a tighter margin and gutter.
            // Phones ignore orientation and always use 12 columns.
            Configuration.ORIENTATION_PORTRAIT -> buildGridConfiguration(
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
