/*
 * Pairs a duration with a position, both held as plain Int values.
 */
package com.velvetia.android.common

data class WatchPoint(
    val duration: Int,
    val position: Int
)
