/*
 * Holds Compose-observable scrub flags: whether scrubbing is active, and an optional coroutine
 * Job.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Job

class ScrubState {
    var scrubbing by mutableStateOf(false)
    var job by mutableStateOf<Job?>(null)
}
