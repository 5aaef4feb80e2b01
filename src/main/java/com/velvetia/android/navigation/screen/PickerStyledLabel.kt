/*
 * Shows a picker label as a single centred Text in the bold body-3 style.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import com.velvetia.android.ui.theme.ODKTextStyleBody3

class PickerStyledLabel(private val label: String) {
    @Composable
    operator fun invoke() {

        Text(
            text = label,
            style = ODKTextStyleBody3.bold,
            textAlign = TextAlign.Center
        )

    }
}
