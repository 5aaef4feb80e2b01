/*
 * Adapts a Fyber Marketplace fullscreen video spot to the mediation base class, posting
 * MediationMessageEvent values on the default EventBus. Construction wires a video content
 * controller into a fullscreen unit controller on one ad spot, attaches the request listener and
 * sets the US privacy string. requestAd initializes the SDK and requests an ad for the spot only
 * when initialization succeeds. The request listener then posts LOADED or ERROR. showAd attaches
 * the fullscreen events listener, which supplies CLICKED and COMPLETED, while the video listener
 * supplies STARTED and playback errors.
 */
package com.velvetia.android.advertisement.mediation_adapters

import android.app.Activity
import android.content.Context
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerAdapter
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.fyber.inneractive.sdk.external.InneractiveUserConfig
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.fyber.inneractive.sdk.external.VideoContentListener
import com.velvetia.android.UserPreferences
import com.velvetia.android.advertisement.mediation.BaseAdsMediationAdapter
import com.velvetia.android.advertisement.mediation.MediationMessageEvent
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.AdsInfo
import org.greenrobot.eventbus.EventBus

class FyberAdsMediationAdapter(context: Context, adsInfo: AdsInfo) : BaseAdsMediationAdapter(context, adsInfo) {

    private val tag = javaClass.simpleName
    /**
     * Guards STARTED: it is set on the first progress tick and never reset, so STARTED posts at
     * most once per adapter.
     */
    private var isStartedEventDispatched = false

    /**
     * A single spot is reused for every request, show and destroy on this adapter.
     */
    private val adSpot = InneractiveAdSpotManager.get().createSpot()

    /**
     * showAd and destroyAd act only when the spot's selected unit controller is an
     * InneractiveFullscreenUnitController, which is the type added to the spot here.
     */
    init {
        val videoContentController = InneractiveFullscreenVideoContentController()
        videoContentController.eventsListener = createVideoContentListener()
        val unitController = InneractiveFullscreenUnitController()
        unitController.addContentController(videoContentController)
        adSpot.addUnitController(unitController)
        adSpot.setRequestListener(createRequestListener())
        setUSPrivacyConsent()
    }

    private fun createVideoContentListener(): VideoContentListener {
        return object : VideoContentListener {
            /**
             * Progress callbacks repeat during playback, and only the first one is treated as the
             * start of the ad.
             */
            override fun onProgress(totalDurationInMsec: Int, positionInMsec: Int) {
                if (!isStartedEventDispatched) {
                    EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.STARTED))
                    isStartedEventDispatched = true
                    ODKLog.d(tag, "post AdEvent.STARTED")
                }
            }

            /**
             * Only logs; COMPLETED is posted from onAdDismissed instead.
             */
            override fun onCompleted() {
                ODKLog.d(tag, "onCompleted")
            }

            override fun onPlayerError() {
                ODKLog.d(tag, "onPlayerError")
                // Posted with no message and with failedToRequestAds false.
                EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.ERROR))
            }

        }
    }

    private fun createRequestListener(): InneractiveAdSpot.RequestListener {
        return object : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot?) {
                ODKLog.d(tag, "onInneractiveSuccessfulAdRequest")
                EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.LOADED))
            }

            override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot?, inneractiveErrorCode: InneractiveErrorCode?) {
                ODKLog.e(tag, "onInneractiveFailedAdRequest [${inneractiveErrorCode?.name}]")
                // The error code name becomes the message, or null if the code is null, and the
                // flag is set only for connection errors.
                EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.ERROR, inneractiveErrorCode?.name, isConnectionError(inneractiveErrorCode)))
            }
        }
    }

    /**
     * Returns true only for CONNECTION_TIMEOUT or CONNECTION_ERROR; any other code, or null, gives
     * false.
     */
    private fun isConnectionError(inneractiveErrorCode: InneractiveErrorCode?): Boolean {
        return (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_TIMEOUT || inneractiveErrorCode == InneractiveErrorCode.CONNECTION_ERROR)
    }

    /**
     * Built fresh on each showAd call, and it is the only place in this adapter that posts CLICKED
     * and COMPLETED.
     */
    private fun createFyberInterstitialListener(): InneractiveFullscreenAdEventsListener {
        return object : InneractiveFullscreenAdEventsListenerAdapter() {
            override fun onAdImpression(adSpot: InneractiveAdSpot) {
                ODKLog.d(tag, "onAdImpression")
            }

            override fun onAdClicked(adSpot: InneractiveAdSpot) {
                ODKLog.d(tag, "onAdClicked")
                EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.CLICKED))
            }

            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {
                ODKLog.d(tag, "onAdWillOpenExternalApp")
            }

            override fun onAdDismissed(adSpot: InneractiveAdSpot) {
                ODKLog.d(tag, "onAdDismissed")
                EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.COMPLETED))
            }
        }
    }

    /**
     * This adapter calls it only from init, so the privacy string is read once, when the adapter
     * is built.
     */
    private fun setUSPrivacyConsent() {
        InneractiveAdManager.setUSPrivacyString(UserPreferences.getIABUSPrivacyString())
    }

    override fun requestAd() {
        ODKLog.d(tag, "requestAd")
        // Initialization runs on every requestAd call, and the ad request waits for its callback.
        InneractiveAdManager.initialize(context, FYBER_APP_ID, object : OnFyberMarketplaceInitializedListener {
            override fun onFyberMarketplaceInitialized(fyberInitStatus: OnFyberMarketplaceInitializedListener.FyberInitStatus) {
                ODKLog.d(tag, "onFyberMarketplaceInitialized ${fyberInitStatus.name}")
                // Any status other than SUCCESSFULLY posts ERROR with no message or failure flag,
                // and no ad request is made.
                if (fyberInitStatus == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY) {
                    val adRequest = InneractiveAdRequest(SPOT_ID)
                    // A default InneractiveUserConfig, with no fields set in this code.
                    adRequest.userParams = getUserConfig()
                    adSpot.requestAd(adRequest)
                } else {
                    EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.ERROR))
                }
            }
        })
    }

    private fun getUserConfig(): InneractiveUserConfig {
        return InneractiveUserConfig()
    }

    override fun showAd() {
        ODKLog.d(tag, "showAd")
        // Shows the ad only when the spot is ready and a fullscreen controller is selected;
        // otherwise nothing is shown and no event is posted.
        if (adSpot.isReady && adSpot.selectedUnitController is InneractiveFullscreenUnitController) {
            val controller = adSpot.selectedUnitController as InneractiveFullscreenUnitController
            controller.eventsListener = createFyberInterstitialListener()
            // The context must be an Activity here, because any other Context makes this cast
            // throw ClassCastException.
            controller.show(context as Activity)
        }

    }

    override fun destroyAd() {
        ODKLog.d(tag, "destroyAd")
        if (adSpot.selectedUnitController is InneractiveFullscreenUnitController) {
            val controller = adSpot.selectedUnitController as InneractiveFullscreenUnitController
            // Destroys the controller only when it is available; otherwise the state is logged and
            // the controller is left as it is.
            if (controller.isAvailable) {
                controller.destroy()
            } else {
                ODKLog.e(tag, "controller.isAvailable [${controller.isAvailable}]")
            }
        }

    }

}

private const val FYBER_APP_ID = "YOUR_FYBER_APP_ID"
private const val SPOT_ID = "YOUR_FYBER_SPOT_ID"
