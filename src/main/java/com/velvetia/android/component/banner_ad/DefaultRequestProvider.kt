package com.velvetia.android.component.banner_ad

import com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder as AdManagerRequestBuilder

/**
 * An AdManagerAdRequest builder used as the base for DynamicPrice requests.
 */
object DefaultRequestProvider: () -> AdManagerRequestBuilder {
    /**
     * A new builder is made on every call, so no state carries over between calls.
     */
    override fun invoke(): AdManagerRequestBuilder = AdManagerRequestBuilder()
}
