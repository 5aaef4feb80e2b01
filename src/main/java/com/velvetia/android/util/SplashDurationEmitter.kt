/*
 * Emits the stored splash duration from each collected Preferences snapshot to the wrapped
 * collector.
 */
package com.velvetia.android.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SplashDurationEmitter<T>(private val collector: FlowCollector<Int>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Falls back to 1500 when the key is unset.
        val splashDuration = (value as Preferences)[getSplashImageDurationKey()] ?: 1500
        collector.emit(splashDuration)
    }
}
