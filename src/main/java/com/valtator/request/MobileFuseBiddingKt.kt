/*
 * Turns the MobileFuse callback-based bidding token API into a suspend function and stores the
 * token map on a bid request. requestBiddingToken suspends until the listener reports data or a
 * failure, and attachTokenData writes the result into the request extensions.
 */
package com.valtator.request

import android.content.Context
import com.valtator.NimbusError
import com.valtator.openrtb.request.BidRequest
import com.valtator.openrtb.request.Extensions
import com.mobilefuse.sdk.internal.MobileFuseBiddingTokenProvider
import com.mobilefuse.sdk.internal.MobileFuseBiddingTokenRequest
import com.mobilefuse.sdk.internal.TokenDataListener
import com.mobilefuse.sdk.internal.bidding.Partner
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

public suspend fun Context.awaitBiddingToken(): Map<String, String> = requestBiddingToken()

public fun BidRequest.attachTokenData(data: Map<String, String>) {
    // Reuses any existing extensions so their other fields are kept, and creates them only when
    // they are absent.
    val ext = ext ?: Extensions()
    ext.mobileFuse = (ext.mobileFuse ?: Extensions.MobileFuse()).apply {
        this.data = data
    }

    // Assigns the object back so that a newly created extension is attached to the request.
    this.ext = ext
}

private suspend fun Context.requestBiddingToken(): Map<String, String> = suspendCancellableCoroutine { continuation ->
    MobileFuseBiddingTokenProvider.getTokenData(MobileFuseBiddingTokenRequest.forPartner(Partner.NIMBUS), this, object : TokenDataListener {
        override fun onDataGenerated(data: MutableMap<String, String>) {
            continuation.resume(data)
        }

        override fun onDataGenerationFailed(error: String) {
            // The failure message becomes a NETWORK_ERROR NimbusError, which is thrown to the
            // caller of awaitBiddingToken.
            continuation.resumeWithException(NimbusError(NimbusError.Type.NETWORK_ERROR, error, null))
        }
    })
}
