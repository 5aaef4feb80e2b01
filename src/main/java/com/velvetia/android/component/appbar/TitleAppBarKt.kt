/*
 * Draws a flat top app bar with a title centred across its full width, an optional back icon at
 * the start and an optional tappable subtitle at the end. Inside a TopAppBar, one Box stacks up to
 * three layers in the same space, and because the title and subtitle rows each fill the width they
 * overlap instead of pushing each other aside. Taps go straight to the caller's onBackClick and
 * onActionClick lambdas, and neither shows a ripple. The side padding comes from the grid
 * configuration that the enclosing composition provides.
 */
package com.velvetia.android.component.appbar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.component.grid.LocalGridConfiguration

/**
 * With the default empty subtitle no action text is shown, so onActionClick can only fire once a
 * non-empty subtitle is passed.
 */
@Composable
fun TitleAppBar(
    title: String,
    subtitle: String = "",
    showBackButton: Boolean = true,
    contentColor: Color = ODKColors.gray100,
    backgroundColor: Color = ODKColors.gray950,
    onBackClick: () -> Unit = {},
    onActionClick: () -> Unit = {}
) {
    // Its horizontalMargin becomes the bar's left and right padding, so the bar's content lines up
    // with the grid margins of the surrounding screen.
    val gridConfiguration = LocalGridConfiguration.current

    // Zero elevation removes the shadow, so the bar shows only the flat backgroundColor.
    TopAppBar(
        elevation = 0.dp,
        contentColor = contentColor,
        backgroundColor = backgroundColor,
        contentPadding = PaddingValues(horizontal = gridConfiguration.horizontalMargin),
    ) {
        // Makes the icon and title draw contentColor at full opacity, whatever alpha an outer
        // provider has set.
        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
            Box(contentAlignment = Alignment.CenterStart) {
                // When this is false the title stays centred, because it is laid out independently
                // of the icon.
                if (showBackButton) {
                    // The -16 dp offset moves the icon and its touch area left into the side
                    // padding, and the 48 dp height gives the touch area its height.
                    Box(
                        modifier = Modifier
                            .offset(x = (-16).dp)
                            .height(48.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { onBackClick() }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_appbar_back),
                            contentDescription = "Back Button",
                        )
                    }
                }

                // The title is centred against the whole bar rather than the space left beside the
                // icon, so a long title can run under the back icon.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = title,
                        style = Title3TextStyle.bold,
                        textAlign = TextAlign.Center
                    )
                }

                // An empty subtitle skips this row entirely.
                if (subtitle.isNotEmpty()) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only the text's own bounds respond to taps, not the full-width row
                        // around it.
                        Text(
                            modifier = Modifier
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = { onActionClick() }
                                ),
                            text = subtitle,
                            style = ODKTextStyleBody3.regular,
                            color = ODKColors.gray400,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}
