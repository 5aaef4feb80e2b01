/*
 * Stacks each option as a row in a vertically scrolling column and turns a tap on a row into a
 * callback carrying that row's model.
 */
package com.velvetia.android.component.bottomsheet

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvetia.android.model.BottomSheetItemModel

/**
 * The caller can hoist the scroll state; otherwise the default state is remembered here, so the
 * scroll position survives recomposition.
 */
@Composable
fun BottomSheetList(
    scrollState: ScrollState = rememberScrollState(),
    compact: Boolean,
    options: List<BottomSheetItemModel>,
    onItemClicked: (BottomSheetItemModel) -> Unit
) {
    // The 16 or 24 dp bottom padding is counted in computeLayoutHeight's content height, so the
    // two must change together.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
            .padding(bottom = if (compact) 16.dp else 24.dp)
    ) {
        options.forEach { option ->
            BottomSheetItemRow(
                modifier = Modifier.clickable { onItemClicked(option) },
                compact = compact,
                item = option
            )
        }
    }
}
