/*
 * Android Application subclass that, when the process starts, opens the user preference store and
 * prepares HTTP header data. It then starts push messaging, Firebase, analytics and the ad and
 * attribution SDKs in a fixed order. Each SDK setup lives in its own private method, called once
 * from onCreate, and the AppsFlyer results come back through listeners that only log.
 */
package com.velvetia.android

import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.google.firebase.FirebaseApp
import com.melleto.networkservice.HttpHeaderUtil
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.util.Logger
import com.onesignal.OneSignal
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBApplicationInfo
import java.net.MalformedURLException
import java.net.URL

class VelveTiaApplication : BaseApplication() {
    private val tag = VelveTiaApplication::class.java.simpleName

    override fun onCreate() {
        super.onCreate()

        // Runs first because UserPreferences reads through a lateinit field that stays unset until
        // this call.
        UserPreferences.init(this)
        HttpHeaderUtil.setupPayload(this)

        initOneSignal()
        FirebaseApp.initializeApp(this)
        AnalyticsLog.init()
        initAmazonAds()
        initPubMatic()
        initAppsFlyer()
    }

    private fun initOneSignal() {
        OneSignal.initWithContext(this)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
    }

    private fun initAmazonAds() {
        AdRegistration.getInstance(resources.getString(R.string.aps_app_id), this)
        // Declares MRAID versions 1.0 to 3.0 as supported, under a custom MRAID policy.
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
    }

    private fun initPubMatic() {
        val initParams = POBApplicationInfo()
        // A malformed store URL is ignored, and the app info is then registered without one.
        try {
            initParams.setStoreURL(URL(getString(R.string.google_play_app_url)))
        } catch (_: MalformedURLException) {
        }
        OpenWrapSDK.setApplicationInfo(initParams)
    }

    private fun initAppsFlyer() {
        val appsInstance = AppsFlyerLib.getInstance()
        val appsFlyerDevKey = resources.getString(R.string.appsflyer_dev_key)
        // Registers the dev key with a conversion listener before start sends the launch event.
        // Both calls use the same key.
        appsInstance.init(appsFlyerDevKey, object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionDataMap: Map<String, Any>) {
                // Logs every attribute as name = value at debug level.
                for (attrName in conversionDataMap.keys) Logger.debug(
                    tag,
                    "Conversion attribute: " + attrName + " = " + conversionDataMap[attrName]
                )
            }

            override fun onConversionDataFail(errorMessage: String) {
                // A new Throwable carrying the same message is passed, so the error call has a
                // throwable even though no exception was raised.
                Logger.error(tag, "error getting conversion data: $errorMessage", throwable = Throwable("error getting conversion data: $errorMessage"))
            }

            override fun onAppOpenAttribution(attributionData: Map<String, String>) {
                // The attribution data is not read here; only a debug line is logged.
                Logger.debug(tag, "onAppOpenAttribution: This is fake call.")
            }

            override fun onAttributionFailure(errorMessage: String) {
                Logger.error(tag, "error onAttributionFailure : $errorMessage", throwable = Throwable("error onAttributionFailure : $errorMessage"))
            }
        }, this)
        // Sends the launch and reports the outcome to a listener, which logs either success or the
        // error code and description.
        appsInstance.start(this, appsFlyerDevKey, object : AppsFlyerRequestListener {
            override fun onSuccess() {
                Logger.debug(tag, "Launch sent successfully")
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                Logger.error(tag, "Launch failed to be sent:\n" + "Error code: " + errorCode + "\n" + "Error description: " + errorDesc, throwable = Throwable("Launch failed to be sent:\n" + "Error code: " + errorCode + "\n" + "Error description: " + errorDesc))
            }
        })
    }
}
