package com.velvetia.android.component.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.velvetia.android.util.ImageResizer

/**
 * Reads LocalDensity, so it can only be called during composition, and the resulting URL varies
 * with screen density.
 */
@Composable
fun getResizedImageUrl(originalImageUrl: String, dp: Float): String {
    // Converts the requested size to pixels with the current screen density
    val size = LocalDensity.current.run { dp.dp.roundToPx() }
    return ImageResizer.resizeUrl(originalImageUrl, size)
}
