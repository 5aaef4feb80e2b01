/*
 * Lays out a dialog header: a centered title with an optional leading icon and a required trailing
 * icon, all stacked inside one Box.
 */
package com.velvetia.android.component.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

// Title with a leading and a tail icon, each placed in its own box inside the header box
@Composable
fun DialogHeader(
    modifier: Modifier,
    title: String,
    titleTextStyle: TextStyle,
    titleColor: Color,
    leadingIcon: @Composable () -> Unit = {},
    tailIcon: @Composable () -> Unit,
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The same modifier is given to the outer box and to both icon boxes. If it fills the
        // width, the icons sit at the edges while the title stays centered over them.
        Box(modifier = modifier, contentAlignment = Alignment.CenterStart) {
            leadingIcon()
        }
        Text(
            text = title,
            color = titleColor,
            textAlign = TextAlign.Center,
            style = titleTextStyle,
        )
        // Drawn last, so it sits on top where it overlaps the title.
        Box(modifier = modifier, contentAlignment = Alignment.CenterEnd) {
            tailIcon()
        }
    }
}
