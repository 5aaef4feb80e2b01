/*
 * Pulls the stored portrait splash image URL out of each Preferences snapshot and passes it on
 * downstream.
 */
package com.velvetia.android.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SplashPortraitEmitter<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A missing key gives an empty string.
        val splashPortraitImageUrl = (value as Preferences)[getSplashPortraitImageUrlKey()] ?: ""
        collector.emit(splashPortraitImageUrl)
    }
}
