/*
 * Keeps one NavigationState across recompositions, building a new one only when slug or title
 * changes.
 */
package com.velvetia.android.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberNavigationState(slug: String, title: String): NavigationState {
    return remember (slug, title) { NavigationState(slug, title) }
}
