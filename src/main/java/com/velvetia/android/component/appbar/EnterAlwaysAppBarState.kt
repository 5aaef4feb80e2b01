/*
 * Tracks how far the bar has been pushed off screen. Each scroll change moves it by the same
 * amount, so it hides when the content scrolls forward and comes back as soon as the user scrolls
 * back, at any list position. scrollBy writes both offset and scroll value. The Saver stores these
 * with maxHeight.
 */
package com.velvetia.android.component.appbar

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver

@Stable
class EnterAlwaysAppBarState(
    maxHeight: Int,
    scrollOffset: Float = 0f,
    scrollValue: Int = 0
) : BoundedAppBarState(maxHeight, scrollValue) {
    /**
     * A restored or passed-in offset is clamped to 0..maxHeight.
     */
    private val scrollOffsetState = mutableStateOf(scrollOffset.coerceIn(0f, maxHeight.toFloat()))

    /**
     * The app bar's current offset, clamped to the range `0..maxHeight`.
     */
    override val offset: Float
        get() = scrollOffset.coerceIn(0f, maxHeight.toFloat())

    override fun scrollBy(value: Int) {
        val previousValue = scrollValue
        // This adds the scroll change to the offset. With maxHeight 100, offset 30 and a move from
        // 200 to 250, the offset becomes 80. A further move to 300 gives 130, which is clamped to
        // 100.
        scrollOffset = (scrollOffset - (previousValue - value)).coerceIn(0f, maxHeight.toFloat())
        // Negative scroll values are stored as 0, so the next change is measured from 0.
        scrollValue = maxOf(value, 0)
    }

    var scrollOffset: Float
        get() = scrollOffsetState.value
        set(value) {
            scrollOffsetState.value = value
        }

    companion object {
        /**
         * The default [Saver] implementation for [EnterAlwaysAppBarState].
         */
        val Saver: Saver<EnterAlwaysAppBarState, *> = mapSaver(
            save = {
                mapOf(
                    "MaxHeight" to it.maxHeight,
                    "ScrollValue" to it.scrollValue,
                    "ScrollOffset" to it.scrollOffset
                )
            },
            restore = {
                EnterAlwaysAppBarState(
                    it["MaxHeight"] as Int,
                    it["ScrollOffset"] as Float,
                    it["ScrollValue"] as Int,
                )
            }
        )
    }
}
