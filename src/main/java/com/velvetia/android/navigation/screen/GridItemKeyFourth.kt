/*
 * A stateless span function for lazy grid items, shared as a single instance because it is an
 * object.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Makes the item span the whole row.
private object GridItemKeyFourth : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * maxLineSpan is the number of cells in a line, so in a four-column grid the span is 4.
     */
    override fun invoke(item: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(item.maxLineSpan)
}
