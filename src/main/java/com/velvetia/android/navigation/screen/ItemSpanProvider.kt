/*
 * Gives every grid item the same span, whatever its index, based only on the two layout flags.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanProvider(
    private val wide: Boolean,
    private val narrow: Boolean
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // Wide takes priority: wide gives 3, else narrow gives 1, else 2; so wide=true,
        // narrow=true yields 3.
        val span = if (wide) 3 else if (narrow) 1 else 2
        return GridItemSpan(span)
    }
}
