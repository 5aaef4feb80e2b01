/*
 * Gives a dispose action that reads the banner view stored in bannerState, destroys it if one is
 * there, and then clears the state to null.
 */
package com.velvetia.android.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.velvetia.android.component.banner_ad.DynamicPriceBannerView

class BannerDisposableEffect(
    private val bannerState: MutableState<DynamicPriceBannerView?>
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override operator fun invoke(
        `$this$DisposableEffect`: DisposableEffectScope
    ): DisposableEffectResult {
        return object : DisposableEffectResult {
            override fun dispose() {
                val it = readBannerAdValue(
                    bannerState
                )
                // When no view was stored, destroy is skipped.
                if (it != null) {
                    it.destroy()
                }
                // bannerState is cleared in every case, so a view that has been destroyed is never
                // left behind in it.
                writeBannerAdValue(
                    bannerState,
                    null
                )
            }
        }
    }
}
