/*
 * Computes a grid span from two flags captured at construction. invoke forwards to calculateSpan,
 * which ignores the scope.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridItemSpanProvider(
    private val expanded: Boolean,
    private val isWide: Boolean
) : Function1<LazyGridItemSpanScope, GridItemSpan> {
    fun calculateSpan(scope: LazyGridItemSpanScope): GridItemSpan {
        // Only expanded false together with isWide true gives 4 lanes, and the other three
        // combinations give 6.
        val spanLanes = when {
            expanded.not() && isWide -> 4
            else -> 6
        }
        
        return GridItemSpan(spanLanes)
    }

    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan {
        return calculateSpan(scope)
    }
}
