/*
 * Holds the player's fixed seek step: ten seconds, stored as 10000 milliseconds.
 */
package com.velvetia.android.component.player

import java.util.concurrent.TimeUnit

object PlayerSeekConfig {
    val seekIntervalMs: Long = TimeUnit.SECONDS.toMillis(10)
}
