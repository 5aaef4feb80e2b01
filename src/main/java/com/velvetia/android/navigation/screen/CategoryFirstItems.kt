package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.velvetia.android.util.ThumbnailOrientation

/**
 * Receiver and index arrive as ordinary parameters; every index renders the same loading
 * placeholder.
 */
private class CategoryFirstItems(
    private val orientation: ThumbnailOrientation
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        item: LazyGridItemScope,
        index: Int
    ) {
        LoadingPlaceholderItem(orientation = orientation)
    }
}
