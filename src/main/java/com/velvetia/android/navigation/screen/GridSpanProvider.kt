/*
 * Returns the same span for every header slot: 4 only when not wide and narrow, otherwise 6.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridSpanProvider(
    private val wide: Boolean,
    private val narrow: Boolean
) : Function1<LazyGridItemSpanScope, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan {
        // For example, wide=true with narrow=true still yields 6, because wide overrides narrow.
        val span = if (!wide && narrow) 4 else 6
        return GridItemSpan(span)
    }
}
