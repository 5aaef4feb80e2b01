/*
 * Extracts the stored set of pending purchases from each Preferences snapshot and forwards that
 * set downstream.
 */
package com.velvetia.android.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PendingPurchasesEmitter<T>(private val collector: FlowCollector<Set<String>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // An unset key yields an empty set, so null is never emitted.
        val pendingPurchases = (value as Preferences)[getPendingPurchasesKey()] ?: emptySet()
        collector.emit(pendingPurchases)
    }
}
