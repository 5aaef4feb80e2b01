package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composable
import com.velvetia.android.util.ThumbnailOrientation

/**
 * Same as CategoryFirstItems, for the slots while a further page loads: every slot shows one placeholder.
 */
@Composable
internal fun CategorySecondItems(orientation: ThumbnailOrientation) {
    LoadingPlaceholderItem(orientation = orientation)
}
