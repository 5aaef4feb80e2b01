/*
 * A FrameLayout that hosts one Ad Manager banner and runs a bidding auction before it loads.
 * Construction inflates the layout and adds an AdManagerAdView. loadAd then starts a
 * DynamicPriceManager with a Nimbus and an APS bidder, and its onRequestReady callback adds the
 * stored custom targeting and loads the built request into that view. The ad listener updates the
 * Compose state fields and forwards to the caller's callbacks, while app events go to
 * DynamicPriceRenderer. resume toggles the manager's ready flag, and destroy disables the manager
 * and tears down the ad view.
 */
package com.velvetia.android.component.banner_ad

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import com.valtator.google.DynamicPriceRenderer
import com.valtator.openrtb.request.AdFormat
import com.valtator.request.RequestBuilder as NimbusRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.velvetia.android.R
import com.velvetia.android.util.Logger

/**
 * Custom view implementation using Google Mobile Ads SDK's AdManagerAdView.
 * It shows a single banner ad.
 */
@SuppressLint("ViewConstructor")
class DynamicPriceBannerView2(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        val phone: Boolean, val adSize: AdSize, val adUnitId: String,
        val onAdFailedToLoad: () -> Unit = NoOpFailureCallback,
        val onAdLoaded: () -> Unit = NoOpLoadedCallback,
): FrameLayout(context, attrs, defStyleAttr)
{
    /**
     * Created in init, and null only after destroy.
     */
    private var adView: AdManagerAdView? = null
    /**
     * Guards loadAd so that only the first call creates a bidder; destroy resets it to false.
     */
    private var adRequested = false
    /**
     * Kept so that resume and destroy can reach the running manager; it is null before loadAd and
     * after destroy.
     */
    private var bidder: DynamicPriceManager? = null

    private val tag = DynamicPriceBannerView2::class.java.simpleName
    /**
     * Read again on every onRequestReady, so targeting set after loadAd still reaches later
     * requests.
     */
    private val customTargeting = HashMap<String, String>()

    /**
     * Starts true and becomes false on either load outcome; as Compose state, readers recompose
     * when it changes.
     */
    val loadingState = mutableStateOf(true)
    val showErrorBoxPlaceholder = mutableStateOf(false)

    /**
     * Built once and reused for every auction: phone selects the banner format, and otherwise
     * leaderboard is used.
     */
    private val nimbusRequest = NimbusRequest.createWithFormat(
        adUnitId,
        if (phone) AdFormat.banner else AdFormat.leaderboard,
        4
    )
    /**
     * Nimbus comes first, then APS; this same list is handed to the manager in createBidder.
     */
    private val bidders = listOf(
        NimbusBidder(requestProvider = {
            nimbusRequest.apply {
                // apply changes and returns the shared nimbusRequest, so each call sets the OMID
                // partner on the same builder again instead of on a new one.
                setOmidPartner("Google", MobileAds.getVersion().toString())
            }
        }),
        ApsBidder(ApsBannerProvider(context, this))
    )

    /**
     * Null until loadAd has created a manager, and null again after destroy.
     */
    val bidderReady: Boolean?
        get() = bidder?.ready

    object NoOpFailureCallback : () -> Unit {
        override fun invoke() { /* Do nothing */ }
    }

    object NoOpLoadedCallback : () -> Unit {
        override fun invoke() { /* Do nothing */ }
    }

    /**
     * Builds a new APS request on each invoke and reads view.phone, so it picks 320x50 or 728x90
     * to match the format chosen for the Nimbus request.
     */
    class ApsBannerProvider(
            private val context: Context,
            private val view: DynamicPriceBannerView2
    ) :
            () -> com.amazon.device.ads.DTBAdRequest {
        override fun invoke() = com.amazon.device.ads.DTBAdRequest(context).apply {
            setSizes(if (view.phone) {
                com.amazon.device.ads.DTBAdSize(
                        320, 50,
                        context.getString(R.string.aps_inline_banner_320x_uuid)
                )
            } else {
                com.amazon.device.ads.DTBAdSize(
                        728, 90,
                        context.getString(R.string.aps_inline_banner_728x90_uuid)
                )
            })
        }
    }

    /**
     * The layout is inflated into this view first, and the ad view is then added after it as the
     * last child.
     */
    init {
        LayoutInflater.from(context)
                .inflate(R.layout.banner_ad_view, this)

        createAdView()
        Logger.debug(tag, "InlineAdaptiveBannerAdView init [${this}]")
    }

    /**
     * Cleans up all resources before the view is completely removed.
     */
    fun destroy() {
        Logger.debug(tag, "destroy")
        // The manager is disabled before the reference is dropped, because the view cannot reach
        // it afterwards.
        bidder?.enabled = false
        bidder = null
        // The listener is cleared before destroy so that no further events reach
        // DynamicPriceRenderer.
        adView?.setAppEventListener(null)
        adView?.destroy()
        adView = null
        // Mark as ad not loaded anymore
        adRequested = false
        // Removes both the inflated layout and the ad view.
        removeAllViews()
    }

    /**
     * Passes 5 as the refresh count, so startBidding takes the autoRefresh branch, which means
     * this view's context must be an AppCompatActivity.
     */
    private fun createBidder(adView: AdManagerAdView): DynamicPriceManager { return startBiddingWithDefaults(
        context,
        bidders,
        5,
        onBidReceived = { bid ->
            Logger.debug(tag, "Received Bid ${bid.bidResponse}")
        },
        onRequestReady = { request ->
            customTargeting.keys.forEach { key -> customTargeting[key]?.let { request.addCustomTargeting(key, it) } }

            val adManagerRequest: AdManagerAdRequest = request.build()
            Logger.debug(tag, "DynamicPriceKeys ${adManagerRequest.customTargeting.keySet().joinToString()}")
            adView.loadAd(adManagerRequest)
        }
    ) }

    /**
     * Initiates the first ad load on this view; later calls are ignored.
     * Afterwards, [DynamicPriceManager.autoRefresh] takes care of future refreshes.
     */
    fun loadAd() {
        if (!adRequested) {
            Logger.debug(tag, "loadAd() [$this]")

            // If adView is null, no manager is created, but adRequested still becomes true.
            adView?.let { bidder = createBidder(it) }

            adRequested = true
        }
    }

    /**
     * Handles enabling or disabling the bidder pipeline based on the given state.
     */
    /** Replaces the targeting every later auction's request carries. */
    fun setCustomTargeting(params: Map<String, String>) {
        // Replaced rather than merged, so keys missing from params are dropped.
        customTargeting.clear()
        customTargeting.putAll(params)
    }

    fun resume(resumed: Boolean) {
        Logger.debug(tag, "resume [$resumed]")
        // Before loadAd, or after destroy, bidder is null and this does nothing.
        bidder?.ready = resumed
    }

    private fun createAdView() {
        adView = AdManagerAdView(context).apply {
            // The labels pick this view's constructor values rather than the AdManagerAdView's own
            // adSize and adUnitId inside apply.
            setAdSize(this@DynamicPriceBannerView2.adSize)
            setAdUnitId(this@DynamicPriceBannerView2.adUnitId)
            setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    // The caller's callback runs first, and the state then switches to show the
                    // error placeholder.
                    onAdFailedToLoad()
                    loadingState.value = false
                    showErrorBoxPlaceholder.value = true
                    Logger.error(this@DynamicPriceBannerView2.tag, "onAdFailedToLoad [${loadAdError.code}][${loadAdError.message}]")
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    Logger.debug(this@DynamicPriceBannerView2.tag, "onAdImpression [${this@DynamicPriceBannerView2}]")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    loadingState.value = false
                    // A later success clears a placeholder that was set by an earlier failure.
                    showErrorBoxPlaceholder.value = false
                    this@DynamicPriceBannerView2.onAdLoaded()
                    Logger.debug(this@DynamicPriceBannerView2.tag, "onAdLoaded [${this@DynamicPriceBannerView2}]")
                }
            })

            setAppEventListener { name, info ->
                Logger.debug(this@DynamicPriceBannerView2.tag, "handleEventForNimbus name[${name}], info[${info}]")
                // Here this is the AdManagerAdView, the receiver of apply.
                DynamicPriceRenderer.handleEventForNimbus(this, name, info)
            }
        }
        // Adds the ad view after the inflated layout, so it becomes the last child.
        addView(adView)
    }
}
