/*
 * Bundles thumb, track background, foreground, buffered and ad marker colors as one value.
 */
package com.velvetia.android.component.player

import androidx.compose.ui.graphics.Color

data class SliderColors(
    val thumb: Color,
    val trackBackground: Color,
    val trackForeground: Color,
    val trackBuffered: Color,
    val adMarker: Color,
)
