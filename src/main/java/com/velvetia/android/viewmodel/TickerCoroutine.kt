/*
 * Makes one suspend call to logger.tick, passing tickAction as its onTick handler.
 */
package com.velvetia.android.viewmodel

class TickerCoroutine(private val logger: com.velvetia.android.viewmodel.ExoPlayerViewModel.PlayerEventLogger, private val tickAction: () -> Unit) {
    suspend fun run() {
        logger.tick(onTick = tickAction)
    }
}
