/*
 * Destroys the stored pause ad view, if there is one, then clears the state, so a repeated dispose
 * finds null and skips destroy.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.velvetia.android.component.banner_ad.AdManagerBannerView

class AdViewDisposer(
    private val adViewState: MutableState<AdManagerBannerView?>
) : DisposableEffectResult {

    override fun dispose() {
        val adView = getAdViewState(adViewState)
        adView?.destroy()
        setAdViewState(adViewState, null)
    }
}
