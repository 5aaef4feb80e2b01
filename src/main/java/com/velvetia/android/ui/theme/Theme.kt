/*
 * Wraps composable content in MaterialTheme, choosing between the stock dark and light Material
 * palettes and applying the shared Odk2Shapes set.
 */
package com.velvetia.android.ui.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import com.velvetia.android.ui.theme.Odk2Shapes.shapes

/**
 * Both palettes are created once when the file loads and are reused on every recomposition.
 */
private val darkColors: Colors = darkColors()
private val lightColors: Colors = lightColors()

/**
 * darkTheme defaults to true, so a caller that omits it always gets darkColors.
 */
@Composable
fun Odk2AndroidTheme(darkTheme: Boolean = true, content: @Composable() () -> Unit) {
    MaterialTheme(
        colors = if (darkTheme) darkColors else lightColors,
        shapes = shapes,
        content = content
    )
}
