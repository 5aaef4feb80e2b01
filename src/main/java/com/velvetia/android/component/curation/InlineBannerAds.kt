package com.velvetia.android.component.curation

import com.velvetia.android.component.banner_ad.DynamicPriceBannerView2

/**
 * As a data class, equality and hashing use both adView and offsetY.
 */
data class InlineBannerAdItem(val adView: DynamicPriceBannerView2, val offsetY: Int)
