/*
 * Draws content in a box that slides up or fades out as the caller's list scrolls. The state is
 * remembered across recomposition and restored by its Saver after recreation. Each recomposition
 * passes the current scroll value to scrollBy, and the graphics layer reads the resulting offset
 * when drawing.
 */
package com.velvetia.android.component.appbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun CollapsingAppBar(
    modifier: Modifier = Modifier,
    maxHeight: Dp,
    scrollValue: () -> Int,
    animation: AppBarAnimation? = AppBarAnimation.SLIDE,
    content: @Composable BoxScope.() -> Unit
) {
    val state = rememberEnterAlwaysAppBarState(maxHeight = maxHeight)

    // This runs during composition, so the offset only moves when this composable recomposes.
    state.scrollBy(scrollValue())

    Box(modifier = modifier.graphicsLayer {
        // Any other value, including null, takes the fade branch.
        if (animation == AppBarAnimation.SLIDE) {
            translationY = -state.offset
        } else {
            // Fades out as the app bar is pushed out of view
            alpha = 1 - state.getVisibleFraction()
        }
    }) {
        content()
    }
}

@Composable
fun rememberEnterAlwaysAppBarState(maxHeight: Dp): AppBarState {
    val density = LocalDensity.current

    return rememberSaveable(saver = EnterAlwaysAppBarState.Saver) {
        // The height is turned into pixels with the current density. A restored state keeps its
        // saved maxHeight.
        EnterAlwaysAppBarState(density.run { maxHeight.roundToPx() })
    }
}
