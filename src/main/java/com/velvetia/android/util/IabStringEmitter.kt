/*
 * Turns each Preferences snapshot it collects into one stored string and passes that string on to
 * the wrapped collector.
 */
package com.velvetia.android.util

import androidx.datastore.preferences.core.Preferences
import com.velvetia.android.model.ConsentChoice
import kotlinx.coroutines.flow.FlowCollector

class IabStringEmitter<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // When the key is absent this uses the value of ConsentChoice.OPT_IN, and a value that is
        // not a Preferences throws ClassCastException.
        val preference = (value as Preferences)[getIabStringKey()] ?: ConsentChoice.OPT_IN.value
        collector.emit(preference)
    }
}
