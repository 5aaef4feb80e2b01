/*
 * Offers three text styles in odkFontFamily, all sized from the title4 dimension resource, and the
 * bold, medium and regular styles differ only in font weight.
 */
package com.velvetia.android.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.velvetia.android.R

class Title4TextStyle {
    companion object {
        val bold: TextStyle
            @Composable
            get() = TextStyle(
                fontFamily = odkFontFamily,
                fontSize = textSizeResource(R.dimen.title4),
                fontWeight = FontWeight.Bold
            )

        val medium: TextStyle
            @Composable
            get() = TextStyle(
                fontFamily = odkFontFamily,
                fontSize = textSizeResource(R.dimen.title4),
                fontWeight = FontWeight.Medium
            )

        /**
         * In this file, regular maps to FontWeight.Normal.
         */
        val regular: TextStyle
            @Composable
            get() = TextStyle(
                fontFamily = odkFontFamily,
                fontSize = textSizeResource(R.dimen.title4),
                fontWeight = FontWeight.Normal
            )
    }
}
