/*
 * One fixed limit of 60 000 ms, or one minute, read only through getDefaultIntervalMillis.
 */
package com.velvetia.android.util.analytics

// The longest span a screen-trace timing may have; ProgramScreen reports longer ones as abnormal.
object TimeIntervals {
    private const val DEFAULT_INTERVAL_MILLIS = 60_000L

    fun getDefaultIntervalMillis() = DEFAULT_INTERVAL_MILLIS
}
