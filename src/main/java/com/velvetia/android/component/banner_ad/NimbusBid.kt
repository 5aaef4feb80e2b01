package com.velvetia.android.component.banner_ad

import com.valtator.lineitem.b
import com.valtator.request.g as NimbusResponse
import com.google.android.gms.ads.admanager.a.a as AdManagerRequestBuilder

/**
 * Simple Bid implementation for Nimbus responses
 */
@JvmInline
value class NimbusBid(override val response: NimbusResponse) : Bid<NimbusResponse, AdManagerRequestBuilder> {
    /**
     * The response is applied through b.c; this class adds nothing else to the request.
     */
    override fun applyTo(request: AdManagerRequestBuilder) {
        b.c(response, request)
    }
}
