/*
 * Provides body1 text styles in bold, medium and regular weights, all with odkFontFamily and the
 * size from R.dimen.body1 via textSizeResource. The getters are @Composable, so they can only be
 * read from composable code, and each read builds a new TextStyle.
 */
package com.velvetia.android.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.velvetia.android.R

class ODKTextStyleBody1 {
    companion object {
        val bold
            @Composable
            get() = TextStyle(
                fontFamily = odkFontFamily,
                fontWeight = FontWeight.Bold,
                fontSize = textSizeResource(R.dimen.body1)
            )

        val medium
            @Composable
            get() = TextStyle(
                fontFamily = odkFontFamily,
                fontWeight = FontWeight.Medium,
                fontSize = textSizeResource(R.dimen.body1)
            )

        val regular
            @Composable
            get() = TextStyle(
                fontFamily = odkFontFamily,
                fontWeight = FontWeight.Normal,
                fontSize = textSizeResource(R.dimen.body1)
            )
    }
}
