/*
 * Supplies the DisposableEffect body for the pause ad: invoking it only returns an AdViewDisposer
 * bound to the shared ad-view state, which destroys the view when the effect leaves composition.
 */
package com.velvetia.android.component.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.velvetia.android.component.banner_ad.AdManagerBannerView

class AdViewDisposableEffect(
    private val adViewState: MutableState<AdManagerBannerView?>
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        return AdViewDisposer(adViewState = adViewState)
    }
}
