/*
 * Adapts a VASAds interstitial to the mediation base class, turning SDK callbacks into
 * MediationMessageEvent posts on the default EventBus. Construction picks a placement from the ad
 * roll and pushes the CCPA privacy string into VASAds. requestAd starts a factory load with this
 * object as both the factory listener and the ad listener. onLoaded keeps the returned ad, which
 * showAd and destroyAd then act on. Before a load succeeds, both of those do nothing because
 * interstitialAd is still null.
 */
package com.velvetia.android.advertisement.mediation_adapters

import android.content.Context
import com.velvetia.android.UserPreferences
import com.velvetia.android.advertisement.mediation.BaseAdsMediationAdapter
import com.velvetia.android.advertisement.mediation.MediationMessageEvent
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.AdsInfo
import com.verizon.ads.ErrorInfo
import com.verizon.ads.VASAds
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAdFactory
import org.greenrobot.eventbus.EventBus

class AOLAdsMediationAdapter(context: Context, adsInfo: AdsInfo): BaseAdsMediationAdapter(context, adsInfo),
    InterstitialAdFactory.InterstitialAdFactoryListener, InterstitialAd.InterstitialAdListener{

    private val tag = AOLAdsMediationAdapter::class.java.simpleName

    private var interstitialAd: InterstitialAd? = null
    /**
     * Set when the first onShown posts STARTED and never cleared, so each adapter instance reports
     * STARTED at most once.
     */
    private var isStartedEventDispatched = false
    /**
     * Covers all three roll types, so a MIDROLL AdsInfo, for example, loads the midroll placement.
     */
    private val placementId = when(adsInfo.adRoll) {
        AdsInfo.AdRoll.PREROLL -> PLACEMENT_ID_PREROLL
        AdsInfo.AdRoll.MIDROLL -> PLACEMENT_ID_MIDROLL
        AdsInfo.AdRoll.POSTROLL -> PLACEMENT_ID_POSTROLL
    }

    /**
     * Runs at construction, and setPrivacyData is called on the VASAds class itself rather than on
     * this adapter's ad.
     */
    init {
        setPrivacyData()
    }

    /**
     * Nests the IAB US privacy string under us_privacy inside a ccpa map, which is the shape
     * passed to VASAds.setPrivacyData.
     */
    private fun setPrivacyData() {
        val ccpaPrivacyData = HashMap<String, Any>()
        ccpaPrivacyData["us_privacy"] = UserPreferences.getIABUSPrivacyString()

        val privacyData = HashMap<String, Any>()
        privacyData["ccpa"] = ccpaPrivacyData

        VASAds.setPrivacyData(privacyData)
    }

    override fun requestAd() {
        // Each call builds a new factory for the chosen placement, and its result arrives through
        // onLoaded or the factory onError overload.
        InterstitialAdFactory(context, placementId, this@AOLAdsMediationAdapter).load(this@AOLAdsMediationAdapter)
    }

    override fun showAd() {
        interstitialAd?.show(context)
    }

    override fun destroyAd() {
        interstitialAd?.destroy()
    }

    override fun onLoaded(factory: InterstitialAdFactory, ad: InterstitialAd) {
        ODKLog.d(tag, "factory - onLoaded")
        // Kept so showAd and destroyAd can reach the loaded ad; a later successful load replaces
        // it.
        this.interstitialAd = ad
        EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.LOADED))
    }

    override fun onError(factory: InterstitialAdFactory, errorInfo: ErrorInfo) {
        ODKLog.e(tag, "factory - onError - errorInfo: ${errorInfo.errorCode} - ${errorInfo.description}")
        // Factory load failure: failedToRequestAds is true only when the error code equals 2, and
        // false for any other code.
        EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.ERROR, errorInfo.description, errorInfo.errorCode == 2))
    }

    override fun onShown(interstitialAd: InterstitialAd?) {
        ODKLog.d(tag, "onShown")
        if (!isStartedEventDispatched) {
            EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.STARTED))
            isStartedEventDispatched = true
        }
    }

    override fun onClicked(interstitialAd: InterstitialAd) {
        ODKLog.d(tag, "onClicked")
        EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.CLICKED))
    }

    override fun onEvent(interstitialAd: InterstitialAd, source: String?, eventId: String?, arguments: MutableMap<String, Any>?) {

    }

    override fun onClosed(interstitialAd: InterstitialAd) {
        ODKLog.d(tag, "onClosed")
        // Closing the interstitial is what reports COMPLETED.
        EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.COMPLETED))
    }

    override fun onAdLeftApplication(interstitialAd: InterstitialAd) {

    }

    /**
     * Ad-level failure after loading; it is always posted with failedToRequestAds false, unlike
     * the factory overload above.
     */
    override fun onError(interstitialAd: InterstitialAd, errorInfo: ErrorInfo) {
        ODKLog.e(tag, "interstitalAd - onError - errorInfo: ${errorInfo.errorCode} - ${errorInfo.description}")
        EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.ERROR, errorInfo.description, false))
    }

}

private const val PLACEMENT_ID_PREROLL = "odk_android_preroll"
private const val PLACEMENT_ID_MIDROLL = "odk_android_midroll"
private const val PLACEMENT_ID_POSTROLL = "odk_android_postroll"

private const val PLACEMENT_ID_TEST = "203890"
