package com.velvetia.android.navigation

import androidx.compose.runtime.e0
import androidx.compose.runtime.f0
import androidx.compose.runtime.f1
import com.velvetia.android.component.banner_ad.DynamicPriceBannerView

/**
 * On disposal, this destroys the stored banner view, if there is one. It then clears bannerState,
 * so no destroyed view stays referenced.
 */
class BannerDisposableEffect(
    private val bannerState: f1<DynamicPriceBannerView?>
) : Function1<f0, e0> {
    override operator fun invoke(
        `$this$DisposableEffect`: f0
    ): e0 {
        return object : e0 {
            override fun b() {
                val it = readBannerAdValue(
                    bannerState
                )
                if (it != null) {
                    it.destroy()
                }
                writeBannerAdValue(
                    bannerState,
                    null
                )
            }
        }
    }
}
