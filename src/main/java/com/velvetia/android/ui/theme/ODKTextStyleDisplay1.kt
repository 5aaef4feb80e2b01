/*
 * Provides one bold display1 style, using odkFontFamily and the R.dimen.display1 size, read
 * through a @Composable getter.
 */
package com.velvetia.android.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.velvetia.android.R

class ODKTextStyleDisplay1 {
    companion object {
        val bold
            @Composable
            get() = TextStyle(
                fontFamily = odkFontFamily,
                fontWeight = FontWeight.Bold,
                fontSize = textSizeResource(R.dimen.display1)
            )
    }
}
