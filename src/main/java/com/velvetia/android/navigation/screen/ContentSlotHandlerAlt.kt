/*
 * Accepts a composable content lambda and discards it without calling or composing it.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composable

object ContentSlotHandlerAlt : (@Composable () -> Unit) -> Unit {
    override fun invoke(content: @Composable () -> Unit) {
        // no-op
    }
}
