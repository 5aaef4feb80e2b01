/*
 * Draws a fixed-height bottom sheet with a close button, a title and a horizontally scrolling row
 * of subtitle choices. Each choice is matched to selectedLanguage by its language; a match gets a
 * visible check mark and bold, lighter text. Taps are only reported through onItemSelected or
 * collapseBottomSheet, so the caller owns the selection and the sheet state. The sheet's height
 * comes from subtitleBottomSheetHeight, whose numbers mirror the sizes and paddings here, so both
 * must change together.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.model.EPGSubtitleModel
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2

@Composable
internal fun SubtitleBottomSheet(
    subtitles: List<EPGSubtitleModel>,
    selectedLanguage: String?,
    onItemSelected: (EPGSubtitleModel) -> Unit,
    collapseBottomSheet: () -> Unit
) {
    // Remembered so the horizontal scroll offset survives recomposition, for example when the
    // selection changes.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .height(subtitleBottomSheetHeight())
            .background(ODKColors.gray900),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Vertical padding of 16dp around the 48dp box yields the 80dp header counted in
        // subtitleBottomSheetHeight; clickable comes after size, so the tap area is the 48dp box
        // and not its padding.
        Box(
            modifier = Modifier
                .padding(horizontal = LocalGridConfiguration.current.horizontalMargin, vertical = 16.dp)
                .size(48.dp)
                .clickable { collapseBottomSheet() },
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = coil.compose.rememberAsyncImagePainter(R.drawable.ic_close),
                contentDescription = stringResource(R.string.common_mobile_close),
                modifier = Modifier.size(32.dp)
            )
        }

        Text(
            text = stringResource(R.string.common_mobile_subtitles_v),
            modifier = Modifier
                .padding(start = 64.dp)
                .fillMaxWidth(),
            style = Title3TextStyle.bold,
            color = ODKColors.gray100,
            textAlign = TextAlign.Start
        )

        Row(
            modifier = Modifier
                .padding(start = 64.dp, top = 16.dp, end = 64.dp, bottom = 56.dp)
                .fillMaxWidth()
                .horizontalScroll(scrollState),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            subtitles.forEach { item ->
                val selected = selectedLanguage == item.language
                // Entries reporting isOff show the localized off text instead of their own label.
                val title = if (item.isOff()) stringResource(R.string.common_mobile_off) else item.label
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .clickable { onItemSelected(item) }
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The check mark stays in the layout and is hidden by alpha, so the label does
                    // not shift sideways when the selection changes.
                    Image(
                        painter = painterResource(id = R.drawable.ic_check),
                        contentDescription = title,
                        modifier = Modifier
                            .size(18.dp)
                            .graphicsLayer { alpha = if (selected) 1f else 0f }
                    )
                    Spacer(
                        modifier = Modifier
                            .size(8.dp)
                    )
                    Text(
                        text = title,
                        style = if (selected) ODKTextStyleBody2.bold else ODKTextStyleBody2.regular,
                        color = if (selected) ODKColors.gray100 else ODKColors.gray400
                    )
                }
            }
        }
    }
}

// Close button area, title line and subtitle list, each with its paddings.
fun subtitleBottomSheetHeight(): Dp {
    // Top padding, close button box and bottom padding of the header, 80dp.
    val headerHeight = 16.dp + 48.dp + 16.dp
    val titleHeight = 28.dp
    // Top padding, the space for the row content and the 56dp bottom padding of the list row,
    // 110dp.
    val listHeight = 16.dp + 38.dp + 56.dp
    return headerHeight + titleHeight + listHeight
}
