package com.velvetia.android.component.banner_ad

import com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder as AdManagerRequestBuilder

/**
 * Default `onBidReceived` callback for [startBiddingWithDefaults] that does nothing.
 */
object NoOpBidReceiver: (Bid<*, AdManagerRequestBuilder>) -> Unit {
    /**
     * A single stateless object can be shared as the default by every caller.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") bid: Bid<*, AdManagerRequestBuilder>) {
        // Do nothing :)
    }
}
