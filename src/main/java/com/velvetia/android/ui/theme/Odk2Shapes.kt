/*
 * Holds one Material Shapes set, which the theme applies.
 */
package com.velvetia.android.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

object Odk2Shapes {
/**
 * Small and medium components get 4 dp rounded corners, while large ones keep square corners.
 */
val shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(0.dp)
)
}
