/*
 * Holds the app's fixed Compose colors as ARGB constants. Green and gray scales run from light
 * (50) to dark (900 or 950), and alongside them sit white, two translucent overlays and single
 * accent colors.
 */
package com.velvetia.android.ui.theme

import androidx.compose.ui.graphics.Color

object ODKColors {
val green50 = Color(0xFFE4F5E8)
val green100 = Color(0xFFC2E8C9)
val green200 = Color(0xFF99D9A7)
val green300 = Color(0xFF6DCB84)
val green400 = Color(0xFF48BF69)
val green500 = Color(0xFF12B34E)
val green600 = Color(0xFF00A44A)
val green700 = Color(0xFF009239)
val green800 = Color(0xFF00792A)
val green900 = Color(0xFF006218)

val white = Color(0xFFFFFFFF)

/**
 * Alpha 0x59 is 89 of 255, about 35% opacity, over black.
 */
val overlay35Black = Color(0x59000000)

val gray50 = Color(0xFFFAFAFA)
val gray100 = Color(0xFFF0F0F0)
val gray200 = Color(0xFFDBDBDB)
val gray300 = Color(0xFFC4C4C4)
val gray400 = Color(0xFFA6A6A6)
val gray500 = Color(0xFF878787)
val gray600 = Color(0xFF636363)
val gray700 = Color(0xFF424242)
val gray800 = Color(0xFF303030)
val gray900 = Color(0xFF212121)
val gray950 = Color(0xFF121212)


/**
 * Alpha 0xB3 is 179 of 255, about 70% opacity, over the same RGB as gray950.
 */
val blackTranslucent = Color(0xB3121212)

val blue = Color(0xFF4A90E2)

val yellowAccent = Color(0xFFFFD23A)
val surfaceVariant = Color(0xFFDD2333)
val orangeAccent = Color(0xFFFFBF52)
val redAccent = Color(0xFFFF3A3A)
val redLight = Color(0xFFFF9C42)
}
