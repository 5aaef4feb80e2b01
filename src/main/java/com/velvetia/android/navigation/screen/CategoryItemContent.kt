/*
 * Shows EmptyPage and passes the caller's empty-page action straight through.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composable

@Composable
internal fun CategoryItemContent(onEmptyAction: () -> Unit) {
    EmptyPage(onEmptyAction = onEmptyAction)
}
