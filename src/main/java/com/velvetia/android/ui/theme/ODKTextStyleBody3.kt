/*
 * Provides body3 text styles in bold and regular weights only, with no medium, using odkFontFamily
 * and the size from R.dimen.body3. As @Composable getters they are read in composition and build a
 * new TextStyle each time.
 */
package com.velvetia.android.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.velvetia.android.R

class ODKTextStyleBody3 {
    companion object {
        val bold
            @Composable
            get() = TextStyle(
                fontFamily = odkFontFamily,
                fontWeight = FontWeight.Bold,
                fontSize = textSizeResource(R.dimen.body3)
            )

        val regular
            @Composable
            get() = TextStyle(
                fontFamily = odkFontFamily,
                fontWeight = FontWeight.Normal,
                fontSize = textSizeResource(R.dimen.body3)
            )
    }
}
