// Stand-in for the MobileFuse SDK's bidding token provider, which no registry here serves.
package com.mobilefuse.sdk.internal

import android.content.Context
import com.mobilefuse.sdk.internal.bidding.Partner

public class MobileFuseBiddingTokenRequest private constructor(public val partner: Partner) {
    public companion object {
        @JvmStatic
        public fun forPartner(partner: Partner): MobileFuseBiddingTokenRequest = MobileFuseBiddingTokenRequest(partner)
    }
}

public interface TokenDataListener {
    public fun onDataGenerated(data: MutableMap<String, String>)
    public fun onDataGenerationFailed(error: String)
}

public object MobileFuseBiddingTokenProvider {
    /** No MobileFuse service here: no token (no fill). */
    @JvmStatic
    public fun getTokenData(request: MobileFuseBiddingTokenRequest, context: Context, listener: TokenDataListener) {
        listener.onDataGenerationFailed("MobileFuse is not available for ${request.partner}")
    }
}
