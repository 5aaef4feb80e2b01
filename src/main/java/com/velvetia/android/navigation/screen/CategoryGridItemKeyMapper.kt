package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Holds no state, so the shared instance serves every item: the item spans the whole line.
 */
class CategoryGridItemKeyMapper : (LazyGridItemSpanScope) -> GridItemSpan {

    override fun invoke(item: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(item.maxLineSpan)

    companion object {
        @JvmField
        val instance = CategoryGridItemKeyMapper()
    }
}
