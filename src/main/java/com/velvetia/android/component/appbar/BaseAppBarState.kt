/*
 * Holds the bar's max height and last scroll position in pixels as Compose state, so reads while
 * drawing track changes; subclasses supply offset and scrollBy.
 */
package com.velvetia.android.component.appbar

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf

/**
 * The base class used to define different kinds of app bar states.
 */
@Stable
abstract class BaseAppBarState internal constructor(
    val maxHeight: Int,
    scrollValue: Int
) : AppBarState {
    init {
        require(maxHeight >= 0) { "max height must be greater than 0" }
    }

    /**
     * A negative starting scroll value is stored as 0.
     */
    private val scrollValueState: MutableState<Int> = mutableStateOf(maxOf(scrollValue, 0))

    /**
     * Works out to offset / maxHeight; with maxHeight 100 and offset 25, this is 1 - 75/100 =
     * 0.25.
     */
    final override fun getVisibleFraction(): Float = 1 - ((maxHeight - offset) / maxHeight)

    var scrollValue: Int
        get() = scrollValueState.value
        set(value) {
            scrollValueState.value = value
        }
}
