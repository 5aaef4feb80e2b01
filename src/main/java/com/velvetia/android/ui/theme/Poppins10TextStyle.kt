/*
 * Builds a medium-weight text style in poppinsFontFamily at a fixed 10 sp, which does not depend
 * on any dimension resource.
 */
package com.velvetia.android.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class Poppins10TextStyle {
    companion object {
        val medium: TextStyle
            @Composable
            get() = TextStyle(
                fontFamily = poppinsFontFamily,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
    }
}
