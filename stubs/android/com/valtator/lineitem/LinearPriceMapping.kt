// Stand-in for the Nimbus ad SDK's Google line-item price mapping (renamed com.valtator), which no registry here serves.
package com.valtator.lineitem

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.valtator.request.NimbusResponse

/** Bids from min (inclusive) to max (exclusive), in cents, rounded down to a multiple of step. */
public class LinearPriceGranularity(public val min: Int, public val max: Int, public val step: Int)

public class LinearPriceMapping(vararg granularities: LinearPriceGranularity) {
    private val bands = granularities.sortedBy { it.min }

    /** The line item keyword for a bid: its price bucket, or "0" outside every band. */
    public fun getKeywords(bidInCents: Int): String =
        bands.firstOrNull { bidInCents >= it.min && bidInCents < it.max }?.let { (bidInCents - bidInCents % it.step).toString() } ?: "0"
}

/** Targets the Nimbus line item matching the bid's price bucket. */
public fun AdManagerAdRequest.Builder.applyDynamicPrice(
    response: NimbusResponse,
    mapping: LinearPriceMapping = LinearPriceMapping(LinearPriceGranularity(0, 2000, 5)),
) {
    addCustomTargeting("na_id", response.bid.position)
    addCustomTargeting("na_bid", mapping.getKeywords(response.bid.bidInCents))
}
