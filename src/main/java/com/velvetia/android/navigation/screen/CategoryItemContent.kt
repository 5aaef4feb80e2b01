package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Grid item content that renders EmptyPage and passes onEmptyAction through to it.
 */
private class CategoryItemContent(
    private val onEmptyAction: () -> Unit
) : @Composable LazyGridItemScope.() -> Unit {
    @Composable
    override fun invoke(
        item: LazyGridItemScope
    ) {
        EmptyPage(onEmptyAction = onEmptyAction)
    }
}
