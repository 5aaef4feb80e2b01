/*
 * Defines two font families that map bold, regular and medium font resources to their weights,
 * plus a composable that turns a dimension resource into an sp text size using the current context
 * and density.
 */
package com.velvetia.android.ui.theme

import androidx.annotation.DimenRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

import com.velvetia.android.R

/**
 * Typography
 */

val odkFontFamily = FontFamily(
    listOf(
        Font(R.font.odk_kr_bold, FontWeight.Bold),
        Font(R.font.odk_kr_regular, FontWeight.Normal),
        Font(R.font.odk_kr_medium, FontWeight.Medium)
    )
)

val poppinsFontFamily = FontFamily(
    listOf(
        Font(R.font.poppins_bold, FontWeight.Bold),
        Font(R.font.poppins_regular, FontWeight.Normal),
        Font(R.font.poppins_medium, FontWeight.Medium)
    )
)

/**
 * Font size util
 */

@Composable
fun textSizeResource(@DimenRes id: Int): TextUnit {
    val context = LocalContext.current
    val density = LocalDensity.current
    return with(density) {
        // getDimension returns pixels, so dividing by density times fontScale gives sp; for
        // example, 32px at density 2 and fontScale 1 gives 16sp.
        val result = context.resources.getDimension(id) / (density.density * density.fontScale)
        TextUnit(result, TextUnitType.Sp)
    }
}
