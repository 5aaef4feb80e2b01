/*
 * Maps each collected Preferences snapshot to its stored language code and emits that code to the
 * wrapped collector.
 */
package com.velvetia.android.util

import androidx.datastore.preferences.core.Preferences
import com.melleto.networkservice.model.Language
import kotlinx.coroutines.flow.FlowCollector

class LanguageEmitter<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // When the key is unset this falls back to the value of Language.KO.
        val languageCode = (value as Preferences)[getLanguageKey()] ?: Language.KO.value
        collector.emit(languageCode)
    }
}
