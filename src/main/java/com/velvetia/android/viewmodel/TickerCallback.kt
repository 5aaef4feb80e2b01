/*
 * On each tick, launches a TickerCoroutine in the model's viewModelScope and ignores the Long
 * value passed in.
 */
package com.velvetia.android.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class TickerCallback(private val model: com.velvetia.android.viewmodel.ExoPlayerViewModel, private val logger: com.velvetia.android.viewmodel.ExoPlayerViewModel.PlayerEventLogger, private val tickAction: () -> Unit): (Long) -> Unit {
    override fun invoke(p1: Long) {
        // These launches are cancelled along with the view model's scope.
        model.viewModelScope.launch {
            TickerCoroutine(logger, tickAction).run()
        }
    }
}
