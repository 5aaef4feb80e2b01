/*
 * A rounded, dark-filled row with a title above an optional subtitle and an optional down arrow at
 * the end. An empty subtitle makes it a single line, the title alone in a smaller style. The width
 * is weighted 0.9 to the text column and 0.1 to the arrow. When there is no arrow, the column
 * holds the only weight and takes all the remaining width.
 */
package com.velvetia.android.component.category.options

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.ODKColors.gray800 as ODKSelectorBackground
import com.velvetia.android.ui.theme.ODKColors.white as ODKTextPrimary
import com.velvetia.android.ui.theme.ODKColors.gray400 as ODKTextSecondary

// Moved from TvGuideScreenKt.kt (its private copy): the category options' selector box, the TV guide's too.
@Composable
fun CategoryOptionSelector(
    modifier: Modifier,
    title: String,
    subtitle: String,
    showArrow: Boolean = false,
) {
    // The clip comes before the background, so the fill has rounded corners. The padding comes
    // after the background, so the colour also covers the padded area.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(ODKSelectorBackground)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(0.9f),
            verticalArrangement = Arrangement.Center,
        ) {
            // Without a subtitle, the single title line uses the smaller Body3 style.
            val titleStyle = if (subtitle.isNotEmpty()) ODKTextStyleBody2.regular else ODKTextStyleBody3.regular
            // The title uses the secondary colour and the subtitle the primary one, so a subtitle,
            // when set, reads as the emphasised value.
            androidx.compose.material.Text(
                text = title,
                color = ODKTextSecondary,
                style = titleStyle,
            )
            if (subtitle.isNotEmpty()) {
                androidx.compose.material.Text(
                    text = subtitle,
                    color = ODKTextPrimary,
                    style = ODKTextStyleBody2.regular,
                )
            }
        }
        if (showArrow) {
            // Takes one tenth of the width left after the 16dp side paddings. For example, 300dp
            // of inner width gives the text 270dp and the arrow 30dp.
            Image(
                painter = painterResource(R.drawable.ic_arrow_down),
                contentDescription = "Down Arrow",
                modifier = Modifier.weight(0.1f),
            )
        }
    }
}
