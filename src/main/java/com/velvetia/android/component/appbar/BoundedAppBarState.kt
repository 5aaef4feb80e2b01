package com.velvetia.android.component.appbar

/**
 * A state object that can be hoisted to observe different kinds of bounded offset-modifying app bars.
 */
abstract class BoundedAppBarState internal constructor(
    maxHeight: Int,
    scrollValue: Int
) : BaseAppBarState(maxHeight, scrollValue)
