/*
 * Draws a guide row as a loading skeleton: one date cell followed by eight program slots, each
 * drawn as a grey shape with a fading highlight. The widths come from epgLayoutValues, and the
 * gaps come from DefaultEPGLayoutValues.spacing. isLoading only changes the row height, through
 * getSegmentWidth. The placeholders are shown whether it is true or false.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder

import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Odk2Shapes

@Composable
fun EPGChannelRowPlaceholder(
    isLoading: Boolean,
    epgLayoutValues: EPGLayoutValues
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Every cell uses fillMaxHeight, so this height, which depends on isLoading, sets the
        // height of the date box and of each slot.
        Row(
            modifier = Modifier
                .height(epgLayoutValues.getSegmentWidth(isLoading))
        ) {
            // The padding comes before width here, so the spacing sits outside dateWidth. The cell
            // therefore takes dateWidth plus spacing, and the shaded area is the full dateWidth.
            Box(
                modifier = Modifier
                    .padding(
                        end = DefaultEPGLayoutValues.spacing
                    )
                    .width(epgLayoutValues.dateWidth)
                    .fillMaxHeight()
                    .placeholder(
                        visible = true,
                        color = ODKColors.gray800,
                        shape = Odk2Shapes.shapes.small,
                        highlight = PlaceholderHighlight.fade(
                            highlightColor = ODKColors.gray700
                        )
                    )
            )

            // Draws a fixed number of eight slots, whatever the channel holds.
            repeat(8) {
                // Here width comes first and padding after it, so the spacing is taken out of the
                // slot's own width. Each slot takes exactly minuteWidth times 30 * 60. The shaded
                // area is that width minus the spacing, which leaves a gap before the next slot.
                Box(
                    modifier = Modifier
                        .width(epgLayoutValues.minuteWidth * 30 * 60)
                        .fillMaxHeight()
                        .padding(
                            end = DefaultEPGLayoutValues.spacing
                        )
                        .placeholder(
                            visible = true,
                            color = ODKColors.gray800,
                            shape = Odk2Shapes.shapes.small,
                            highlight = PlaceholderHighlight.fade(
                                highlightColor = ODKColors.gray700
                            )
                        )
                )
            }
        }
    }
}
