/*
 * A determinate 4dp linear bar in the theme's green over gray, plus a variant that takes its
 * fraction from a lambda.
 */
package com.velvetia.android.component.list_item

import androidx.compose.foundation.layout.height
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvetia.android.ui.theme.ODKColors

// Missing from the tree; written from its callers (EPGProgramCell, CarouselListItem): a 4dp bar filled to progress.
@Composable
fun SimpleProgressIndicator(modifier: Modifier = Modifier, progress: Float) {
    // Out-of-range fractions are clamped, so 1.3 draws a full bar and -0.2 an empty one.
    LinearProgressIndicator(
        progress = progress.coerceIn(0f, 1f),
        modifier = modifier.height(4.dp),
        color = ODKColors.green500,
        backgroundColor = ODKColors.gray700
    )
}

// The same bar, reading its fraction from the provider at composition.
@Composable
fun SimpleProgressIndicatorWithRatio(modifier: Modifier = Modifier, targetValueProvider: () -> Float) {
    // The provider is called each time this function composes.
    SimpleProgressIndicator(modifier, targetValueProvider())
}
