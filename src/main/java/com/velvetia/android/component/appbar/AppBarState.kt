package com.velvetia.android.component.appbar

import androidx.compose.runtime.Stable

/**
 * A state object that is used by [CollapsingAppBar] to observe the app bar's offset during scrolling.
 */
@Stable
interface AppBarState {

    /**
     * The app bar's current vertical offset in pixels.
     */
    val offset: Float

    /**
     * The fraction of the app bar's max height covered by the current offset.
     */
    fun getVisibleFraction(): Float

    /**
     * Updates this app bar's state with the latest scroll value.
     */
    fun scrollBy(value: Int)
}
