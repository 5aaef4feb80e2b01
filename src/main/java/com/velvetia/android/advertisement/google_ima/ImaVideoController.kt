/*
 * Loads and plays an IMA ad into the given container view, then reports progress to a listener and
 * over EventBus. Construction creates the display container and loader and registers the loader's
 * error and loaded callbacks. requestAd sends the tag with a privacy string appended. When the ads
 * manager arrives, this class listens to its events and initialises it. LOADED then starts
 * playback, and ALL_ADS_COMPLETED posts COMPLETED and destroys the manager. adsManager is
 * lateinit, so skipAd must not be called before onAdsManagerLoaded has run.
 */
package com.velvetia.android.advertisement.google_ima

import android.content.Context

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.velvetia.android.UserPreferences
import com.velvetia.android.advertisement.mediation.MediationMessageEvent
import com.velvetia.android.common.ODKLog

import org.greenrobot.eventbus.EventBus

/**
 * 8000 ms (8 seconds) VAST load timeout, held as a Float for setVastLoadTimeout.
 */
private const val VAST_LOAD_TIMEOUT_IN_MS = 8000f

internal class ImaVideoController
    constructor(context: Context,
                private val imaVideoContainerView: ImaVideoContainerView,
                private val adUrlTag: String,
                private val videoControllerEventListener: VideoControllerEventListener
    ): AdEvent.AdEventListener,
        AdsLoader.AdsLoadedListener {

    val tag: String = ImaVideoController::class.java.simpleName
    private val imaSdkFactory = ImaSdkFactory.getInstance()
    private lateinit var adsManager: AdsManager
    private val adDisplayContainer: AdDisplayContainer
    private val adsLoader: AdsLoader

    init {
        val imaSdkSettings = imaSdkFactory.createImaSdkSettings().apply {
            language = "en"
        }
        // The view supplies both the UI container the SDK draws into and the video player that
        // plays the ad.
        adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(imaVideoContainerView.uiContainer, imaVideoContainerView)
        adsLoader = imaSdkFactory.createAdsLoader(context, imaSdkSettings, adDisplayContainer)
        // Loader failures, such as a failed ad request, reach the listener with the SDK's message
        // and error code.
        adsLoader.addAdErrorListener {
            ODKLog.e(tag, "loader's onAdError: " + it.error.message)
            videoControllerEventListener.onError(it.error.message, it.error.errorCode)
        }
        adsLoader.addAdsLoadedListener(this)
    }

    fun requestAd() {
        val request = imaSdkFactory.createAdsRequest().apply {
            // Appended with "&", so adUrlTag must already carry a query string: "…?iu=x" becomes
            // "…?iu=x&us_privacy=" followed by the stored privacy string.
            adTagUrl = "$adUrlTag&us_privacy=${UserPreferences.getIABUSPrivacyString()}"
            contentProgressProvider = imaVideoContainerView.contentProgressProvider
            setVastLoadTimeout(VAST_LOAD_TIMEOUT_IN_MS)
        }
        adsLoader.requestAds(request)
    }

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        adsManager = adsManagerLoadedEvent.adsManager
        // On a manager error, this stops listening to its events before reporting, so later events
        // cannot start or complete the ad.
        adsManager.addAdErrorListener {
            ODKLog.e(tag, "adsManagers's onAdError: " + it.error.message)
            adsManager.removeAdEventListener(this)
            videoControllerEventListener.onError(it.error.message, it.error.errorCode)
        }
        adsManager.addAdEventListener(this)
        // Ad events such as LOADED arrive only after init.
        adsManager.init()
    }

    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            AdEvent.AdEventType.CLICKED -> {
                EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.CLICKED))
            }
            AdEvent.AdEventType.LOADED -> {
                videoControllerEventListener.onLoaded()
                EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.LOADED))
                // Playback starts only once the ad has loaded, after the listener and the
                // mediation layer are told.
                adsManager.start()
            }
            AdEvent.AdEventType.STARTED -> {
                EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.STARTED))
            }
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                completeAd()
            }
            AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED -> {
                // Forwarded on every change, without reading the new skippable state.
                videoControllerEventListener.onSkipAvailable()
            }
            AdEvent.AdEventType.LOG -> {
                val adData = event.adData
                ODKLog.d(tag, "@@@ LOG: $adData")
            }
            else -> {}
        }
    }

    fun skipAd() {
        adsManager.skip()
    }

    private fun completeAd() {
        EventBus.getDefault().post(MediationMessageEvent(MediationMessageEvent.AdEvent.COMPLETED))
        // Destroys the manager after COMPLETED is posted, ending this controller's ad.
        adsManager.destroy()
    }

    interface VideoControllerEventListener {
        fun onLoaded()
        /**
         * errorCode defaults to null.
         */
        fun onError(msg: String?, errorCode: AdError.AdErrorCode? = null)
        fun onSkipAvailable()
    }

}
