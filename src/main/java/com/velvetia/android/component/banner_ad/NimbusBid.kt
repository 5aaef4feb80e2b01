package com.velvetia.android.component.banner_ad

import com.valtator.lineitem.applyDynamicPrice
import com.valtator.request.NimbusResponse
import com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder as AdManagerRequestBuilder

/**
 * Simple Bid implementation for Nimbus responses
 */
@JvmInline
value class NimbusBid(val response: NimbusResponse) : Bid<NimbusResponse, AdManagerRequestBuilder> {
    override val bidResponse: NimbusResponse get() = response

    /**
     * The response is applied through applyDynamicPrice; this class adds nothing else to the request.
     */
    override fun applyTo(request: AdManagerRequestBuilder) {
        request.applyDynamicPrice(response)
    }
}
