/*
 * Runs bid auctions across a set of bid providers and applies each returned bid to an ad request
 * builder, which is then passed to a callback. `auction` calls every provider at once, limits each
 * call to `timeoutMillis`, and spaces auctions apart using the shared `lastAuctionTime`.
 * `autoRefresh` repeats auctions while the lifecycle is STARTED, controlled by `enabled` and
 * `ready`. `loadAd` runs a single auction.
 */
package com.velvetia.android.component.banner_ad

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder as AdManagerRequestBuilder
import com.velvetia.android.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class DynamicPriceManager(
    val bidder: Collection<BidProvider<*, AdManagerRequestBuilder>>,
    private val requestProvider: () -> AdManagerRequestBuilder,
    private val timeoutMillis: Long,
) {
    /**
     * Start time of the last auction, shared by all callers. At 0, the first wait works out
     * negative, so `delay` returns at once.
     */
    private var lastAuctionTime = 0L
    var enabled = true
    var ready = true

    private suspend fun auction(
        context: Context,
        request: AdManagerRequestBuilder = requestProvider(),
        delayTimeMillis: Long = 30000,
        onBid: (Bid<*, AdManagerRequestBuilder>) -> Unit = {},
    ): AdManagerRequestBuilder {
        bidder
            .asFlow()
            .onStart {
                Logger.debug("DynamicPriceManager", "auction")
                // Keep auctions at least delayTimeMillis apart
                delay(delayTimeMillis - (System.currentTimeMillis() - lastAuctionTime))
                lastAuctionTime = System.currentTimeMillis()
            }
            .flatMapMerge {
                flow {
                    // A timeout emits null, which `filterNotNull` drops, so a slow provider adds
                    // nothing to the request.
                    emit(withTimeoutOrNull(
                        timeoutMillis
                    ) {
                        it.loadBid(context)
                    })
                }.flowOn(Dispatchers.IO)
                    .catch {
                        Logger.error("DynamicPriceManager", "Error making Nimbus Request")
                    }
            }
            .filterNotNull()
            .collect {
                onBid(it)
                // All bids are applied, in arrival order, to the same builder.
                it.applyTo(request)
            }
        return request
    }

    fun autoRefresh(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        delayTimeSeconds: Int = 30,
        onBidReceivedListener: (Bid<*, AdManagerRequestBuilder>) -> Unit = {},
        onRequestReady: (AdManagerRequestBuilder) -> Unit
    ) = runCatching {
        lifecycleOwner.lifecycleScope.launch {
            // Floors the interval at 30 s: 10 gives 30000 ms, and 45 gives 45000 ms.
            val delayTime = delayTimeSeconds.coerceAtLeast(30) * 1000L
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // `enabled` is checked only between auctions. While `ready` is false, the loop
                // polls once per second.
                while (enabled) {
                    if (ready) {
                        val request = auction(context, delayTimeMillis = delayTime, onBid = onBidReceivedListener)
                        onRequestReady(request)
                    } else {
                        delay(1000)
                    }
                }
            }
        }
    }

    fun loadAd(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onBidReceivedListener: (Bid<*, AdManagerRequestBuilder>) -> Unit,
        onRequestReady: (AdManagerRequestBuilder) -> Unit
    ) = runCatching {
        Logger.debug("DynamicPriceManager", "loadAd")
        lifecycleOwner.lifecycleScope.launch {
            // Uses the default 30000 ms spacing, so this waits if an auction ran less than 30 s
            // ago.
            val request = auction(context, onBid = onBidReceivedListener)
            onRequestReady(request)
        }
    }
}
