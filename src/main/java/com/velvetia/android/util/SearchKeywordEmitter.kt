/*
 * Forwards the stored search text from each collected Preferences snapshot to the wrapped
 * collector.
 */
package com.velvetia.android.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SearchKeywordEmitter<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Emits an empty string when no entry exists.
        val searchText = (value as Preferences)[getSearchHistoryKey()] ?: ""
        collector.emit(searchText)
    }
}
