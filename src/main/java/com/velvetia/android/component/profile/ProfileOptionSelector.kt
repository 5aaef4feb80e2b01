/*
 * Draws a rounded, dark-tinted row showing a label, an optional value under it, and a trailing
 * arrow image when expanded is true. It holds no state and handles no clicks, so any interaction
 * has to come through the caller's modifier. The value decides the layout: when it is null or
 * empty the label stands alone in the larger body style, and once a value exists the label drops
 * to the smaller style above it.
 */
package com.velvetia.android.component.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3

@Composable
fun ProfileOptionSelector(
    modifier: Modifier,
    label: String,
    value: String? = null,
    expanded: Boolean = false
) {

    // Clipping comes before the background so the tint follows the rounded corners, and padding
    // comes after it so the spacing sits inside the tinted area.
    Row(
        modifier = modifier
            .clip(shape = RoundedCornerShape(4.dp))
            .background(ODKColors.overlay35Black)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Against the arrow's 0.1 weight the text column gets 90% of the row; when the arrow is
        // absent this is the only weighted child and fills the remaining width.
        Column(
            modifier = Modifier.weight(0.9f),
            verticalArrangement = Arrangement.Center
        ) {
            // The same label switches between two styles depending on whether a value is shown
            // below it.
            Text(
                text = label,
                color = ODKColors.gray400,
                style = if(value.isNullOrEmpty()) ODKTextStyleBody2.regular else ODKTextStyleBody3.regular
            )
            if(!value.isNullOrEmpty())
                Text(
                    text = value,
                    color = ODKColors.gray100,
                    style = ODKTextStyleBody2.regular
                )
        }

        // arrow down
        if(expanded) {
            // The arrow is only drawn when expanded is true; nothing else in the row changes with
            // that flag.
            Image(
                painter = painterResource(id = R.drawable.ic_arrow_down),
                contentDescription = "Edit Button",
                modifier = Modifier
                    .weight(0.1f)
            )
        }
    }
}
