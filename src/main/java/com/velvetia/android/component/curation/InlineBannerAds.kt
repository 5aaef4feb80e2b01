package com.velvetia.android.component.curation

import com.velvetia.android.component.banner_ad.DynamicPriceBannerView2

/**
 * As a data class, equality and hashing use both ads and position.
 */
data class InlineBannerAds(val ads: DynamicPriceBannerView2, val position: Int)
