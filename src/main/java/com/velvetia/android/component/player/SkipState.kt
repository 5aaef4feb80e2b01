/*
 * Holds Compose-observable skip indicator state: visibility, direction, amount and an optional
 * Job. It starts hidden, as REWIND, with amount 0.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Job

class SkipState {
    var visible by mutableStateOf(false)
    var direction by mutableStateOf(PlayerEvent.REWIND)
    var job by mutableStateOf<Job?>(null)
    var amount by mutableStateOf(0L)
}
