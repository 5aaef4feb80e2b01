/*
 * Holds fixed dp thumbnail sizes that CurationSizes picks by orientation and column count.
 */
package com.velvetia.android.component.curation

import androidx.compose.ui.unit.dp

object CurationDimens {
    val FeaturedSize = 257.dp
    val LargeLandscapeSize = 280.dp
    val DefaultLandscapeSize = 164.dp

    val PortraitSize = 106.dp
}
