/*
 * Builds a full-width translucent sheet with a close button above a scrolling option list, sized
 * by computeLayoutHeight. Tapping an unselected option marks it selected in the shared list,
 * reports it and collapses the sheet. Tapping the selected option, tapping close or pressing back
 * only collapses it.
 */
package com.velvetia.android.component.bottomsheet

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.velvetia.android.R
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.model.BottomSheetItemModel
import com.velvetia.android.ui.theme.ODKColors.overlay35Black

@Composable
fun ListBottomSheetLayout(
    scrollState: ScrollState = rememberScrollState(),
    options: List<BottomSheetItemModel>,
    compact: Boolean,
    collapseSheet: () -> Unit,
    onItemSelected: (BottomSheetItemModel) -> Unit
) {
    val orientation = LocalConfiguration.current.orientation
    // The height is computed rather than measured, so the spacer, button, padding and row sizes
    // used here must stay in step with computeLayoutHeight's terms.
    val height = computeLayoutHeight(options.size, compact, orientation)

    // The background comes before the padding, so the overlay spans the full width while the
    // content is inset by the grid margin.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(color = overlay35Black)
            .padding(horizontal = LocalGridConfiguration.current.horizontalMargin),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(
            (if (compact) 16 else 24).dp
        ))

        Box(
            modifier = Modifier
                .size(
                    (if (compact) 40 else 48).dp
                )
                .clickable { collapseSheet() },
            contentAlignment = Alignment.Center
        ) {
            Image(
                modifier = Modifier.size(
                    (if (compact) 24 else 32).dp
                ),
                painter = rememberAsyncImagePainter(
                    model = R.drawable.ic_close
                ),
                contentDescription = stringResource(id = R.string.common_mobile_close)
            )
        }

        Spacer(modifier = Modifier.size(
            (if (compact) 8 else 16).dp
        ))

        BottomSheetList(
            scrollState = scrollState,
            compact = compact,
            options = options,
            onItemClicked = {
                if (it.isSelected) {
                    collapseSheet()
                } else {
                    // Selection is stored on the models themselves: each option whose slug equals
                    // the tapped one becomes selected and every other option is cleared.
                    options.forEach { option ->
                        option.isSelected = option.slug == it.slug
                    }
                    onItemSelected(it)
                    collapseSheet()
                }
            }
        )
    }

    // While this layout is composed, a back press collapses the sheet instead of going back.
    BackHandler { collapseSheet() }
}

// Height that fits every row, capped at a fixed number of visible rows plus half a row.
fun computeLayoutHeight(count: Int, isMobile: Boolean, orientation: Int): Dp {
    // Adds the top spacer, close button, middle spacer, list bottom padding and every row; compact
    // with 3 rows gives 16 + 40 + 8 + 16 + 153 = 233 dp.
    val contentHeight = (if (isMobile) 16 else 24).dp +
            (if (isMobile) 40 else 48).dp +
            (if (isMobile) 8 else 16).dp +
            (if (isMobile) 16 else 24).dp +
            (if (isMobile) 51 else 70).dp * count

    // Omits the bottom padding and allows 6 compact rows in either orientation, otherwise 7
    // portrait or 2 landscape rows, plus half a row. Non-compact portrait gives 24 + 48 + 16 + 490
    // + 35 = 613 dp.
    val maxHeight = (if (isMobile) 16 else 24).dp +
            (if (isMobile) 40 else 48).dp +
            (if (isMobile) 8 else 16).dp +
            ((if (isMobile) 51 else 70) * (if (isMobile) 6 else if (orientation == ORIENTATION_PORTRAIT) 7 else 2)).dp +
            (if (isMobile) 51 else 70).dp / 2

    // For example, 10 non-compact portrait rows need 812 dp, so the sheet is capped at 613 dp and
    // the remaining rows scroll.
    return minOf(contentHeight, maxHeight)
}
