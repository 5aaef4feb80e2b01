package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.melleto.networkservice.model.ProgramListItem
import com.velvetia.android.util.ThumbnailOrientation
import java.time.LocalDateTime

/**
 * The category grid's item at index: ProgramItem with the page's item (reading it lets paging load the next page).
 */
@Composable
internal fun CategoryProgramItemContent(
    items: LazyPagingItems<ProgramListItem>,
    index: Int,
    enabled: Boolean,
    orientation: ThumbnailOrientation,
    onItemClick: (String) -> Unit,
    categoryName: String,
    currentDateTime: LocalDateTime
) {
    ProgramItem(enabled, items[index], orientation, onItemClick, categoryName, currentDateTime)
}
