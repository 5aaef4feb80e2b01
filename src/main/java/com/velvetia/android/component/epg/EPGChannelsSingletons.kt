/*
 * Keeps one shared lazy-list item lambda that adds a 24 dp gap, so the channels list reuses the
 * same instance instead of creating a new lambda.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object EPGChannelsSingletons {
    // Spacer item of the channels list
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(24.dp))
    }
}
