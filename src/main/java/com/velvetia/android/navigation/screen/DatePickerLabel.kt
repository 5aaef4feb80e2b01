/*
 * Shows a date picker label as a single Text in the bold body-3 style, with no alignment set.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvetia.android.ui.theme.ODKTextStyleBody3

class DatePickerLabel(private val label: String) {
    @Composable
    operator fun invoke() {

        Text(
            text = label,
            style = ODKTextStyleBody3.bold
        )

    }
}
