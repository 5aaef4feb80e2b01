/*
 * Converts each Preferences snapshot into the stored previous-user-info flag and forwards it to
 * the wrapped collector.
 */
package com.velvetia.android.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreviousUserInfoEmitter<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Reads false until the flag has been written.
        val previousUserInfoRetrieved = (value as Preferences)[getPreviousUserInfoRetrievedKey()] ?: false
        collector.emit(previousUserInfoRetrieved)
    }
}
