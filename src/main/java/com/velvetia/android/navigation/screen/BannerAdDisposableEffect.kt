/*
 * Turns the held banner ad inactive with setActive(false) when b() runs, and does nothing else.
 */
package com.velvetia.android.navigation.screen

import com.velvetia.android.component.banner_ad.DynamicPriceBannerView2

class BannerAdDisposableEffect(
    private val bannerAd: DynamicPriceBannerView2
) : androidx.compose.runtime.e0 {

    override fun b() {
        bannerAd.setActive(false)
    }
}
