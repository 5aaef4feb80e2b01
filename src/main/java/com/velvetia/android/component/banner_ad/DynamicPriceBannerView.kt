/*
 * Shows a banner whose Ad Manager request carries bids from a Nimbus bidder and an APS bidder.
 * loadAd creates the ad view with its listeners and hands it, with the bidders and callbacks, to
 * startBiddingWithDefaults. Its onRequestReady callback adds the current custom params to the
 * request builder and loads the ad view. destroy stops the price loader and releases the ad view.
 * updateAdSize runs destroy, then loadAd, so a size change rebuilds both. Because customParams is
 * read when each request is ready, updates reach the next load without a rebuild.
 */
package com.velvetia.android.component.banner_ad

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valtator.google.DynamicPriceRenderer
import com.valtator.openrtb.request.Format
import com.valtator.request.NimbusRequest
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.velvetia.android.R
import com.velvetia.android.util.Logger

@SuppressLint("ViewConstructor")
class DynamicPriceBannerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
    private val useSmallBanner: Boolean,
    var adSize: AdSize,
    val onAdFailedToLoad: () -> Unit,
    val onAdLoaded: () -> Unit
) : FrameLayout(context, attributeSet, defStyle) {

    private val tag = DynamicPriceBannerView::class.java.simpleName

    /**
     * Read from resources once and shared by the Nimbus request and every ad view this instance
     * creates.
     */
    private val adUnitId = context.getString(R.string.banner_ad_unit_id)

    /**
     * Copied onto every request in onRequestReady; its contents are replaced as a whole by
     * updateCustomParams.
     */
    val customParams = HashMap<String, String>()

    private var adView: AdManagerAdView? = null

    /**
     * Created once per view. The requestFactory below returns this same instance on every call, so
     * its changes accumulate on one object.
     */
    private val nimbusRequest =
        NimbusRequest.forBannerAd(adUnitId, if (useSmallBanner) Format.e else Format.i, 4)

    private val bidders: List<BidProvider<*, AdManagerAdRequest.Builder>> = listOf(
        NimbusBidder(
            requestFactory = {
                nimbusRequest.apply {
                    a("Google", MobileAds.a().toString())
                }
            },
        ),

        ApsBidder(
            adLoader = {
                DTBAdRequest(context).apply {
                    // A new DTBAdRequest is built for each bid: 320x50 when useSmallBanner is
                    // true, otherwise 728x90, each with its own slot id from resources.
                    J(if (isSmallBanner()) DTBAdSize(320, 50, context.getString(R.string.aps_banner_320x50_uuid)) else DTBAdSize(728, 90, context.getString(R.string.aps_banner_728x90_uuid)))
                }
            }
        )
    )

    private var priceLoader: DynamicPriceManager? = null

    /**
     * The returned manager is kept in priceLoader so destroy can disable it. The callbacks close
     * over the ad view passed in here, so each loadAd needs a new manager.
     */
    private fun createPriceLoader(adManagerView: AdManagerAdView) = startBiddingWithDefaults(
        context = context,
        bidders = bidders,
        autoRefreshCount = 5,
        onBidReceived = {
            Logger.debug(tag, "Received Bid ${it.bidResponse}")
        },
        onRequestReady = { adManagerRequestBuilder ->
            customParams.keys.onEach { key ->
                customParams[key]?.let { adManagerRequestBuilder.addCustomTargeting(key, it) }
            }

            val request = adManagerRequestBuilder.i()

            request.b().keySet().joinToString().let {
                Logger.debug(tag, "DynamicPriceKeys $it")
            }

            adManagerView.loadAd(request)
        }
    )

    private fun isSmallBanner() = useSmallBanner

    /**
     * App events from the ad view are logged, then passed to DynamicPriceRenderer together with
     * that same view.
     */
    private fun handleNimbusEvent(adManagerView: AdManagerAdView, name: String, info: String) {
        Logger.debug(tag, "handleEventForNimbus name[$name], info[$info]")
        DynamicPriceRenderer.handleEventForNimbus(adManagerView, name, info)
    }

    /**
     * Unlike the plain banner, this never calls loadAd on the ad view directly; the ad loads only
     * when onRequestReady hands it a request after bidding.
     */
    private fun loadAd() {
        val adManagerView = AdManagerAdView(context)

        adManagerView.setAdSize(adSize)
        adManagerView.setAdUnitId(adUnitId)
        adManagerView.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                onAdFailedToLoad.invoke()
                Logger.error(tag, "onAdFailedToLoad [${loadAdError.a()}][${loadAdError.c()}]")
            }

            override fun q() {
                super.q()
                onAdLoaded.invoke()
                Logger.debug(tag, "onAdLoaded")
            }
        })

        adManagerView.setAppEventListener { name, info -> handleNimbusEvent(adManagerView, name, info) }

        priceLoader = createPriceLoader(adManagerView)

        adView = adManagerView

        addView(adManagerView)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.banner_ad_view, this)
        loadAd()
    }

    /**
     * A second call finds both fields null and only clears the children again.
     */
    fun destroy() {
        Logger.debug(tag, "destroy")

        // The price loader is stopped and dropped first, because its onRequestReady callback still
        // holds the view released below.
        priceLoader?.setEnabled(false)
        priceLoader = null

        adView?.setAppEventListener(null)
        adView?.a()
        adView = null

        removeAllViews()
    }

    /**
     * Rebuilds rather than resizing: destroy, then loadAd, create a new ad view and a new price
     * loader that read the stored adSize.
     */
    fun updateAdSize(adSize: AdSize) {
        Logger.debug(tag, "updateAd")

        this.adSize = adSize

        destroy()
        loadAd()
    }

    /**
     * Clears and refills the existing map instead of swapping it, so the running price loader sees
     * the new pairs on its next request; an empty map removes every custom targeting pair.
     */
    fun updateCustomParams(customParams: Map<String, String>) {
        Logger.debug(tag, "updateCustomParams")

        this.customParams.clear()
        this.customParams.putAll(customParams)
    }
}
