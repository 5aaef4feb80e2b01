/*
 * Holds the selected channel and program as Compose state, so readers recompose when either
 * changes.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.melleto.networkservice.model.EPG
import com.melleto.networkservice.model.EPGChannel

class PlayerState {
    var channel by mutableStateOf<EPGChannel?>(null)
    var program by mutableStateOf<EPG?>(null)

    /**
     * Clears both values at once.
     */
    fun reset() {
        channel = null
        program = null
    }
}
