/*
 * Forwards the stored store app version from each Preferences snapshot, and an unset key emits an
 * empty string.
 */
package com.velvetia.android.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class StoreAppVersionEmitter<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val storeAppVersion = (value as Preferences)[getStoreAppVersionKey()] ?: ""
        collector.emit(storeAppVersion)
    }
}
