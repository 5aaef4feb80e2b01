/*
 * Gives every channel cell a span of 3 in the first group, otherwise 2 when not compact and 1 when
 * compact. The item index does not affect the result, so all cells in one group share the same
 * span.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import kotlin.jvm.internal.Lambda

class TvGuideItemSpanLambda(
    val isFirstGroup: Boolean,
    val isCompact: Boolean,
) : Lambda<GridItemSpan>(2), Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(spanScope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        itemSpan(spanScope, index)

    fun itemSpan(
        spanScope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = GridItemSpan((if (isFirstGroup) 3 else if (isCompact.not()) 2 else 1))
}
