package com.velvetia.android.component.banner_ad

import android.content.Context
import com.valtator.NimbusError
import com.valtator.request.RequestBuilder as NimbusRequest
import com.valtator.request.NimbusResponse
import com.valtator.NimbusAdManager as RequestManager
import com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder as AdManagerRequestBuilder
import com.velvetia.android.util.Logger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The default implementation of a bidder for Nimbus.
 *
 * Upon requesting a bid, NimbusBidder will go through the Nimbus SDK and create a bid based on
 * the given [requestProvider], which must not be null.
 *
 * Created using a default RequestManager instance, which can be modified by passing a custom instance
 * from the constructor
 */
class NimbusBidder(
        private val manager: RequestManager = RequestManager(),
        val requestProvider: () -> NimbusRequest
): BidProvider<NimbusResponse, AdManagerRequestBuilder> {

    /**
     * The callback resumes exactly once per request. Every error resolves to null, so loadBid does
     * not throw for SDK errors.
     */
    private class NimbusBidCallback(
            private val continuation: CancellableContinuation<NimbusBid?>
    ): RequestManager.Listener {
        override fun onAdResponse(nimbusResponse: NimbusResponse) {
            Logger.debug("DynamicPriceBidders", "NimbusBidder onAdResponse")
            continuation.resume(NimbusBid(nimbusResponse))
        }

        override fun onError(error: NimbusError) {
            // NO_BID is an expected outcome, so it is not logged. Other errors are logged and also
            // give null.
            if (error.type == NimbusError.Type.NO_BID) {
                continuation.resume(null)
            } else {
                Logger.error("DynamicPriceBidders", "NimbusBidder onAdResponse onError [${error.message}]")
                continuation.resume(null)
            }
        }
    }

    override suspend fun loadBid(context: Context): NimbusBid? {
        return requestBid(context)
    }

    /**
     * If the calling coroutine is cancelled, for example by a timeout, waiting stops, and a later
     * resume from the callback is ignored.
     */
    private suspend fun requestBid(context: Context): NimbusBid? = suspendCancellableCoroutine {
        Logger.debug("DynamicPriceBidders", "fetchBid -> manager.makeRequest")
        // requestProvider is called on every bid, not once per bidder.
        manager.makeRequest(context, requestProvider(), NimbusBidCallback(it))
    }
}
