/*
 * Implements DraggableState by sending every delta to onDelta, whether it comes from
 * dispatchRawDelta or from a drag block. It also keeps a Compose-observable isDragging flag around
 * drag. Drag blocks run under a MutatorMutex, so a drag of equal or higher priority cancels one
 * already running.
 */
package com.velvetia.android.component.player

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.coroutineScope

// DraggableState that also exposes whether a drag is in progress
class SliderDraggableState(
    val onDelta: (Float) -> Unit
) : DraggableState {
    /**
     * The flag is backed by snapshot state so that composables reading isDragging recompose when a
     * drag starts or ends.
     */
    private var draggingState by mutableStateOf(false)
    var isDragging: Boolean
        set(value) {
            draggingState = value
        }
        get() = draggingState

    /**
     * Raw deltas skip the mutex and leave isDragging unchanged.
     */
    override fun dispatchRawDelta(delta: Float) = onDelta(delta)

    private val dragScope: DragScope =
        object : DragScope {
            override fun dragBy(pixels: Float) {
                onDelta(pixels)
            }
        }

    private val mutatorMutex = MutatorMutex()

    override suspend fun drag(
        dragPriority: MutatePriority,
        block: suspend DragScope.() -> Unit
    ) {
        coroutineScope {
            // The flag is set before the mutex is acquired, so it also covers any time spent
            // waiting for it.
            isDragging = true
            mutatorMutex.mutateWith(dragScope, dragPriority, block)
            isDragging = false
        }
    }
}
