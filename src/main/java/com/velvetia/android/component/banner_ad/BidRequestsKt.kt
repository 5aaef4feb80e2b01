/*
 * Builds a DynamicPriceManager over the given bidders and starts it, either on a refreshing cycle
 * or as a single load, handing the finished Ad Manager request builder to onRequestReady.
 * startBiddingWithDefaults fills in a no-op bid callback, a fresh-builder provider, a 500 ms
 * timeout and no refresh, then delegates to startBidding.
 */
package com.velvetia.android.component.banner_ad

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder as AdManagerRequestBuilder

fun startBidding(
    context: Context,
    bidders: Collection<BidProvider<*, AdManagerRequestBuilder>>,
    autoRefreshCount: Int,
    onBidReceived: (Bid<*, AdManagerRequestBuilder>) -> Unit,
    requestProvider: () -> AdManagerRequestBuilder,
    timeoutMs: Long,
    onRequestReady: (AdManagerRequestBuilder) -> Unit
): DynamicPriceManager {
    // The manager receives the bidders, the base-request factory and the timeout; how it runs each
    // auction is decided inside DynamicPriceManager.
    val manager =
        DynamicPriceManager(
            bidders,
            requestProvider,
            timeoutMs,
        )

    // Any positive count picks autoRefresh and zero or a negative value picks a single loadAd; the
    // count itself is not passed on, so 5 and 1 take the same path.
    if (autoRefreshCount > 0)
        // Both branches cast context to AppCompatActivity, so any other Context type throws
        // ClassCastException here.
        manager.autoRefresh(
            context,
            context as androidx.appcompat.app.AppCompatActivity,
            onBidReceivedListener = onBidReceived,
            onRequestReady = onRequestReady
        )
    else
        manager.loadAd(context, context as androidx.appcompat.app.AppCompatActivity, onBidReceived, onRequestReady)
    // The manager is returned so the caller can keep it and change its ready and enabled flags
    // later.
    return manager
}

/**
 * Only context, bidders and onRequestReady are required; calling with just those gives one load, a
 * 500 ms timeout, a new AdManagerAdRequest.Builder per request and discarded bids.
 */
fun startBiddingWithDefaults(
    context: Context,
    bidders: Collection<BidProvider<*, AdManagerRequestBuilder>>,
    autoRefreshCount: Int = 0,
    onBidReceived: (Bid<*, AdManagerRequestBuilder>) -> Unit = NoOpBidReceiver,
    requestProvider: () -> AdManagerRequestBuilder = DefaultRequestProvider,
    timeoutMs: Long = 500L,
    onRequestReady: (AdManagerRequestBuilder) -> Unit
) = startBidding(
    context = context,
    bidders = bidders,
    autoRefreshCount = autoRefreshCount,
    onBidReceived = onBidReceived,
    onRequestReady = onRequestReady,
    requestProvider = requestProvider,
    timeoutMs = timeoutMs
)
