/*
 * Draws a full-width overlay that is opaque gray at the top and fades to transparent at the
 * bottom, with its height set by the constructor value.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.velvetia.android.ui.theme.ODKColors

class CategoryAppBarContent(
    private val padding: Float,
) {
    @Composable
    operator fun invoke(
        scope: BoxScope,
    ) {
        // Fades from the theme color at the top to fully transparent at the bottom
        val brush = Brush.verticalGradient(
            listOf(ODKColors.getGray950(), ODKColors.getGray950().copy(alpha = 0.0f)),
        )
        // Height is the width divided by padding, so padding 4f on a 360dp-wide box gives 90dp;
        // the value must be positive.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(padding)
                .background(brush),
        )
    }
}
