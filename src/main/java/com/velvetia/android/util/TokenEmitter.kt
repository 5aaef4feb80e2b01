/*
 * Emits the stored token from each collected Preferences snapshot, or an empty string when none is
 * saved.
 */
package com.velvetia.android.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TokenEmitter<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val token = (value as Preferences)[getTokenKey()] ?: ""
        collector.emit(token)
    }
}
