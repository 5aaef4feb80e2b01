/*
 * Teardown run when the enclosing effect is disposed: first the caller's onDispose callback, then
 * logViewHour, then release on the view model, in that order.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.DisposableEffectResult
import com.velvetia.android.viewmodel.ExoPlayerViewModel

class PlayerReleaseDisposable(
    private val onDispose: () -> Unit,
    private val viewModel: ExoPlayerViewModel
) : DisposableEffectResult {
    override fun dispose() {
        onDispose()
        viewModel.logViewHour()
        viewModel.release()
    }
}
