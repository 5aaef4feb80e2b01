/*
 * Renders one segment of a segmented control. It is a filled button when selected and an outlined
 * button with the inverse colors when not. A click reports the segment's label rather than an
 * index or id, and an optional icon replaces the label text.
 */
package com.velvetia.android.component

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2

@Composable
fun SegmentButton(
    modifier: Modifier,
    label: String,
    selected: Boolean,
    onClick: (String) -> Unit,
    icon: @Composable (() -> Unit)? = null,
) {
    // Selected uses a gray200 container, gray950 content and bold text. The other branch swaps
    // those two colors and uses regular text.
    if (selected) {
        // If icon is non-null it is invoked instead of the Text; only a null icon falls through
        // the elvis to show the label.
        Button(
            colors = ButtonDefaults.buttonColors(
                containerColor = ODKColors.gray200,
                contentColor = ODKColors.gray950
            ),
            modifier = modifier,
            onClick = { onClick(label) },
            content = {
                icon?.invoke() ?: Text(
                    text = label,
                    style = ODKTextStyleBody2.bold,
                )
            }
        )
    } else {
        // onClick passes label back, so segments with duplicate labels are indistinguishable to
        // the caller.
        OutlinedButton(
            colors = ButtonDefaults.buttonColors(
                containerColor = ODKColors.gray950,
                contentColor = ODKColors.gray200
            ),
            modifier = modifier,
            onClick = { onClick(label) },
            content = {
                icon?.invoke() ?: Text(
                    text = label,
                    style = ODKTextStyleBody2.regular,
                )

            }
        )
    }
}
