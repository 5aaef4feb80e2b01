/*
 * Wraps an APS bid response as a Bid that can be written onto an Ad Manager request builder.
 * applyTo passes the response and the builder to DTBAdUtil.loadDTBParams. As an inline value
 * class, it holds nothing but the response.
 */
package com.velvetia.android.component.banner_ad

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdUtil
import com.google.android.gms.ads.admanager.AdManagerAdRequest

@JvmInline
value class ApsBid(
    val response: DTBAdResponse
) : Bid<DTBAdResponse, AdManagerAdRequest.Builder> {
    override val bidResponse: DTBAdResponse
        get() = response

    override fun applyTo(target: AdManagerAdRequest.Builder) {
        applyBidToRequest(response, target)
    }

    // Copies the APS bid parameters onto the ad request
    private fun applyBidToRequest(
        response: DTBAdResponse,
        request: AdManagerAdRequest.Builder
    ) {
        DTBAdUtil.loadDTBParams(request, response)
    }
}
