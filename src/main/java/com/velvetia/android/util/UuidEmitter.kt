/*
 * Emits the stored uuid from each Preferences snapshot and substitutes an empty string when the
 * key is absent.
 */
package com.velvetia.android.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class UuidEmitter<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val uuid = (value as Preferences)[getUuidKey()] ?: ""
        collector.emit(uuid)
    }
}
