/*
 * Computes the lane span of a lazy-grid item from one expanded flag: one lane when expanded and
 * two otherwise. The scope and item index are ignored.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridItemSpanCountProvider(private val expanded: Boolean) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    fun calculateSpan(scope: LazyGridItemSpanScope, itemIndex: Int): GridItemSpan {
        val spanLanes = if (expanded) 1 else 2
        return GridItemSpan(spanLanes)
    }

    override fun invoke(scope: LazyGridItemSpanScope, itemIndex: Int): GridItemSpan {
        return calculateSpan(scope, itemIndex)
    }
}
