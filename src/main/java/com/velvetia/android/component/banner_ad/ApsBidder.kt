/*
 * Turns the callback-based APS ad load into a suspending call that yields one bid or null. Each
 * loadBid asks adLoader for a fresh DTBAdRequest, starts it and suspends until a callback fires.
 * Success resumes with the response wrapped in an ApsBid. Failure logs the error code and message
 * and resumes with null, so a failed bidder gives no bid rather than throwing.
 */
package com.velvetia.android.component.banner_ad

import android.content.Context
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.velvetia.android.util.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ApsBidder(
    val adLoader: () -> DTBAdRequest
) : BidProvider<DTBAdResponse, AdManagerAdRequest.Builder> {

    override suspend fun loadBid(context: Context): ApsBid? {
        return fetchBid(context)
    }

    private suspend fun fetchBid(context: Context): ApsBid? = suspendCancellableCoroutine { continuation ->
        adLoader().loadAd(object : DTBAdCallback {
            override fun onSuccess(response: DTBAdResponse) {
                // The custom parameters are read here only for the debug log; the bid keeps the
                // whole response.
                response.defaultDisplayAdsRequestCustomParams.also { customParams ->
                    Logger.debug("DynamicPriceBidders", "ApsBidder onSuccess customParams [$customParams]")
                }

                continuation.resume(ApsBid(response))
            }

            override fun onFailure(error: AdError) {
                Logger.error("DynamicPriceBidders", "ApsBidder onFailure [${error.code}][${error.message}]")
                continuation.resume(null)
            }
        })
    }
}
