package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.velvetia.android.util.ThumbnailOrientation

/**
 * Same as CategoryFirstItems: the index does not change the output, so every slot shows one
 * placeholder.
 */
private class CategorySecondItems(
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
