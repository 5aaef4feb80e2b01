/*
 * Offers bold and medium text styles in poppinsFontFamily at a fixed 16 sp, so the size ignores
 * dimension resources, and the two styles differ only in font weight.
 */
package com.velvetia.android.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class Poppins16TextStyle {
    companion object {
        val bold: TextStyle
            @Composable
            get() = TextStyle(
                fontFamily = poppinsFontFamily,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

        /**
         * Identical to bold except that the weight is FontWeight.Medium.
         */
        val medium: TextStyle
            @Composable
            get() = TextStyle(
                fontFamily = poppinsFontFamily,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
    }
}
