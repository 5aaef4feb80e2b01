/*
 * Supplies a fixed 8 dp spacing for EPG layouts and builds EPGLayoutValues from the compact flag
 * on each call.
 */
package com.velvetia.android.component.epg

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal object DefaultEPGLayoutValues {
    val spacing: Dp = 8.dp

    @Composable
    fun layoutValues(isCompact: Boolean): EPGLayoutValues {
        return EPGLayoutValues(isCompact)
    }
}
