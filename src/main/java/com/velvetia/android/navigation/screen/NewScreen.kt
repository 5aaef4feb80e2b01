/*
 * Draws a full-width strip 52 dp tall on a green background, with the word New centered in white
 * bold title-3 text.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title3TextStyle

@Composable
internal fun NewScreen() {
    // The background modifier comes after the size modifiers, so green fills the whole full-width
    // by 52 dp area. The text is a literal rather than a string resource, so it is not localized.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(52.dp)
                .background(ODKColors.green500),
        contentAlignment = Alignment.Center,
    ) {
        // White pairs with the green500 background of the Box, so changing one alone
        // affects contrast.
        Text(
            text = "New",
            color = ODKColors.white,
            style = Title3TextStyle.bold,
        )
    }
}
