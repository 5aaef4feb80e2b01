/*
 * Shows a centred grid header made of the given title followed by a formatted date, in gray-100
 * bold body-2 text.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2

class GridItemHeader(private val title: String) {
    @Composable
    operator fun invoke() {
        // Shows the title, a space, then getCurrentDate's result for this pattern, evaluated
        // again on each recomposition.
        Text(text = "$title ${getCurrentDate("MM/dd/yyyy")}",
            textAlign = TextAlign.Center,
            color = ODKColors.gray100,
            style = ODKTextStyleBody2.bold,
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 8.dp)
        )
    }
}
