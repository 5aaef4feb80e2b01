package com.velvetia.android.component.curation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.f1
import com.velvetia.android.component.banner_ad.AdManagerBannerView

class BannerAdDisposable(private val adViewState: f1<AdManagerBannerView?>) : DisposableEffectResult {
    override fun dispose() {
        // Destroy runs before the state is cleared, because clearing first would lose the view; an
        // empty state skips destroy.
        getBannerAdView(adViewState)?.destroy()
        setBannerAdView(adViewState, null)
    }
}
