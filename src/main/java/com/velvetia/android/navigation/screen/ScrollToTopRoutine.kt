/*
 * A suspend routine that moves the grid to its first item.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope

private class ScrollToTopRoutine(
    private val gridState: LazyGridState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // scrollToItem jumps without animation, and the scope argument goes unused.
        gridState.scrollToItem(index = 0)
    }
}
