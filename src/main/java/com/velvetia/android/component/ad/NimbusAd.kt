/*
 * Wraps the Nimbus SDK for Ad Manager dynamic pricing. initialize creates the manager,
 * makeDynamicPriceRequest records each auction and applies its price to a request builder, and the
 * impression and win hooks act on the latest auction. Both hooks check initialization first, so
 * they do nothing until a request has succeeded.
 */
package com.velvetia.android.component.ad

import android.content.Context
import com.valtator.Nimbus
import com.valtator.NimbusAdManager
import com.valtator.google.GoogleAuctionData
import com.valtator.google.notifyImpression as notifyImpressionWinLoss
import com.valtator.lineitem.LinearPriceGranularity
import com.valtator.lineitem.LinearPriceMapping
import com.valtator.lineitem.applyDynamicPrice
import com.valtator.request.RequestBuilder
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.velvetia.android.util.Logger

object NimbusAd {
    lateinit var nimbusAdManager: NimbusAdManager
    /**
     * Each successful request replaces this value, while a failed request keeps the previous
     * auction.
     */
    private lateinit var auctionData: GoogleAuctionData
    /**
     * These linear price ranges are handed to applyDynamicPrice for every successful response.
     */
    private val priceBands = LinearPriceMapping(
        LinearPriceGranularity(0, 500, 1),
        LinearPriceGranularity(500, 2000, 5),
        LinearPriceGranularity(2000, 5000, 50)
    )

    fun initialize(context: Context) {
        Logger.debug("NimbusAd", "Nimbus.initialize")
        Nimbus.initialize(
            context,
            "YOUR_NIMBUS_PUBLISHER_KEY",
            "YOUR_NIMBUS_API_KEY",
        )
        Nimbus.testMode = false
        nimbusAdManager = NimbusAdManager()
    }

    suspend fun makeDynamicPriceRequest(context: Context, gamAdRequest: AdManagerAdRequest.Builder, adUnitId: String) {
        // runCatching also catches the uninitialized-property error when initialize never ran, so
        // the caller's request continues without a dynamic price.
        runCatching {
            nimbusAdManager.makeRequest(
                context,
                RequestBuilder.createOfType(adUnitId, 2)
                    // Drop the video placement so only display creatives are requested
                    .apply { request.impressions[0].video = null }
            )
        }.onSuccess {
            // The auction is stored before the price is applied, so the later impression and win
            // hooks refer to this auction.
            auctionData = GoogleAuctionData(it)
            Logger.debug("NimbusAd", "Nimbus makeDynamicPriceRequest successful")
            gamAdRequest.applyDynamicPrice(it, priceBands)
        }.onFailure {
            val errorMsg = "Nimbus makeDynamicPriceRequest Failure [$it]"
            Logger.error(
                "NimbusAd",
                errorMsg,
                throwable = Throwable(errorMsg),
                report = Logger.buildReport(message = errorMsg)
            )
        }
    }

    fun notifyImpression(responseInfo: ResponseInfo?) {
        // Both checks avoid touching an unset lateinit property, which would throw.
        if (::nimbusAdManager.isInitialized && ::auctionData.isInitialized) {
            nimbusAdManager.notifyImpressionWinLoss(auctionData, responseInfo)
        }
    }

    fun markNimbusWin() {
        if (::auctionData.isInitialized) {
            auctionData.nimbusWin = true
        }
    }
}
