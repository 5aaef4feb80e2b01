// Stand-in for the Nimbus ad SDK's Google dynamic-price helpers (renamed com.valtator), which no registry here serves.
package com.valtator.google

import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.valtator.NimbusAdManager
import com.valtator.request.NimbusResponse

/** One Nimbus auction next to the Google ad that served. */
public class GoogleAuctionData(public val nimbusResponse: NimbusResponse) {
    public var nimbusWin: Boolean = false
    public var responseInfo: ResponseInfo? = null
        internal set
}

/** Records which Google response the auction's impression belongs to. */
public fun NimbusAdManager.notifyImpression(auctionData: GoogleAuctionData, responseInfo: ResponseInfo?) {
    auctionData.responseInfo = responseInfo
}

/** Renders a Nimbus creative when its line item wins the Google auction; no Nimbus bid wins here, so it handles no event. */
public object DynamicPriceRenderer {
    public fun handleEventForNimbus(view: AdManagerAdView, name: String, info: String): Boolean = false

    public fun handleEventForNimbus(ad: AdManagerInterstitialAd, name: String, info: String): Boolean = false
}
