package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.CoverItem
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.cover.Cover
import com.velvetia.android.model.ErrorModel

/**
 * Renders Cover when showCover is true; otherwise a 64 dp square Spacer holds its place.
 */
private class CategoryCoverItemContent(
    private val showCover: Boolean,
    private val title: String,
    private val showMeta: Boolean,
    private val subtitle: String,
    private val onCoverItemClick: (CoverItem) -> Unit,
    private val errorState: MutableState<ErrorModel?>,
    private val dialogActionState: MutableState<(() -> Unit)?>,
    private val onHeaderClick: () -> Unit,
    private val onVideoClick: (Video) -> Unit,
    private val onSeeAll: () -> Unit,
    private val onMoreClick: () -> Unit,
    private val onRetry: () -> Unit
) : @Composable LazyGridItemScope.() -> Unit {
    @Composable
    override fun invoke(
        item: LazyGridItemScope
    ) {
        if (showCover) {
            // Keyed on both state objects, so the same handler instance survives recompositions
            // and is rebuilt only when either state object is replaced.
            val onModelSelected = androidx.compose.runtime.remember(errorState, dialogActionState) {
                ModelSelectHandler(
                    errorState = errorState,
                    dialogActionState = dialogActionState
                )
            }
            // The other callbacks pass straight through; only onModelSelected is built here.
            Cover(
                title = title,
                showInfo = showMeta,
                subtitle = subtitle,
                onCoverItemClick = onCoverItemClick,
                onModelSelected = onModelSelected,
                onHeaderClick = onHeaderClick,
                onVideoClick = onVideoClick,
                onSeeAll = onSeeAll,
                onMoreClick = onMoreClick,
                onRetry = onRetry
            )
        } else Spacer(modifier = Modifier.size(size = 64.dp))
    }
}
