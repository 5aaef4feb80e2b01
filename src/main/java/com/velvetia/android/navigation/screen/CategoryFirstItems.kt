package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composable
import com.velvetia.android.util.ThumbnailOrientation

/**
 * The grid's slots while the first page loads: the index does not change the output, so every slot shows one
 * loading placeholder.
 */
@Composable
internal fun CategoryFirstItems(orientation: ThumbnailOrientation) {
    LoadingPlaceholderItem(orientation = orientation)
}
