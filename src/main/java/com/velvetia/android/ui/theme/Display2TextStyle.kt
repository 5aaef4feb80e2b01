/*
 * Builds a single bold text style that uses odkFontFamily and takes its size from the display2
 * dimension resource.
 */
package com.velvetia.android.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.velvetia.android.R

class Display2TextStyle {
    companion object {
        /**
         * This is a getter, so each read builds a new TextStyle, and it can be read only from
         * composable code.
         */
        val bold: TextStyle
            @Composable
            get() = TextStyle(
                fontFamily = odkFontFamily,
                fontSize = textSizeResource(R.dimen.display2),
                fontWeight = FontWeight.Bold
            )
    }
}
