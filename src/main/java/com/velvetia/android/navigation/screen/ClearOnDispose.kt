/*
 * A disposal result that hands the ads state it holds to disposeBannerAds.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

private class ClearOnDispose(
    private val adsState: MutableState<Any?>
) : DisposableEffectResult {
    /**
     * Runs when the owning effect leaves composition or restarts.
     */
    override fun dispose() {
        disposeBannerAds(adsState)
    }
}
