/*
 * Disposes a banner ad held in a Compose state: on dispose it destroys the view, if one is set,
 * and clears the state.
 */
package com.velvetia.android.component.curation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.velvetia.android.component.banner_ad.AdManagerBannerView

class BannerAdDisposable(private val adViewState: MutableState<AdManagerBannerView?>) : DisposableEffectResult {
    override fun dispose() {
        adViewState.value?.destroy()
        adViewState.value = null
    }
}
