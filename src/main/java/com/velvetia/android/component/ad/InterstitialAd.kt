/*
 * Loads, shows and removes one Ad Manager interstitial kept in a file-level variable that every
 * function here reads or writes. Loading first waits for a Nimbus dynamic-price bid and adds
 * targeting from the stored profile and language, then stores the ad and attaches its callbacks.
 * showInterstitial works only after a successful load, and removeInterstitial forgets the ad.
 */
package com.velvetia.android.component.ad

import android.content.Context
import com.valtator.google.DynamicPriceRenderer
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.admanager.AppEventListener
import com.google.gson.Gson
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.UserPreferences
import com.velvetia.android.component.banner_ad.AdParams
import com.velvetia.android.navigation.findActivity
import com.velvetia.android.util.Logger

/**
 * Holds the last successfully loaded ad; it is null before any load, after a failed load and after
 * removeInterstitial, and each new successful load replaces it.
 */
private var interstitialAd: AdManagerInterstitialAd? = null

private suspend fun generateAdRequest(
    context: Context,
    adUnitId: String
) = AdManagerAdRequest.Builder().apply {
    // The Nimbus request finishes before targeting is added, and its failures are caught inside,
    // so the request is still built without a dynamic price.
    NimbusAd.makeDynamicPriceRequest(context, this, adUnitId)

    val userProfile = Gson().fromJson(
        UserPreferences.userProfileJson,
        UserProfile::class.java
    )
    val params = AdParams.Builder()
        .withMembership(userProfile)
        .withLanguage(UserPreferences.userLanguage)
        .build().get()

    // Each AdParams entry becomes one custom targeting key-value pair.
    for (param in params.entries) {
        addCustomTargeting(param.key, param.value)
    }
}.build()

suspend fun loadInterstitial(
    context: Context,
    adUnitId: String,
    onAdLoaded: () -> Unit,
    onSkiped: () -> Unit,
    onAdShowed: () -> Unit,
    onAdDismissed: () -> Unit
) {
    Logger.debug("InterstitialAd", "loadInterstitial AdUnit[$adUnitId]")
    // An empty unit id skips loading and reports through onSkiped at once.
    if(adUnitId.count() <= 0) {
        onSkiped()
    } else {
        AdManagerInterstitialAd.load(
            context,
            adUnitId,
            generateAdRequest(context, adUnitId),
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    val errorMsg = "Interstitial Ad Request onAdFailedToLoad $adError"
                    Logger.error(
                        "InterstitialAd",
                        errorMsg,
                        throwable = if (adError.code == AdRequest.ERROR_CODE_NO_FILL) {
                            null
                        } else {
                            Throwable(errorMsg)
                        },
                        report = Logger.buildReport(message = errorMsg)
                    )
                    // A failed load also drops any earlier ad, so showInterstitial then does
                    // nothing.
                    interstitialAd = null
                    onSkiped()
                }

                override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                    Logger.debug("InterstitialAd", "onAdLoaded")
                    // The ad must be stored before setFullScreenCallbacks runs, because that
                    // function attaches callbacks to this field rather than to the ad parameter.
                    interstitialAd = ad
                    setFullScreenCallbacks(onAdShowed, onAdDismissed)
                    onAdLoaded()
                }
            }
        )
    }
}

fun removeInterstitial() {
    Logger.debug("InterstitialAd", "removeInterstitial")
    // Clearing the content callback stops the caller's showed and dismissed lambdas from firing
    // for this ad.
    interstitialAd?.fullScreenContentCallback = null
    interstitialAd = null
}

fun setFullScreenCallbacks(onAdShowed: () -> Unit, onAdDismissed: () -> Unit) {
    // One object serves as both the content callback and the app event listener.
    val callbacks = object : FullScreenContentCallback(), AppEventListener {
        override fun onAdClicked() {
            Logger.debug("InterstitialAd", "onAdClicked")
        }

        override fun onAdDismissedFullScreenContent() {
            Logger.debug("InterstitialAd", "onAdDismissedFullScreenContent")
            onAdDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            val errorMsg = "[InterstitialAd onAdFailedToShowFullScreenContent] $adError"
            Logger.error(
                "InterstitialAd",
                errorMsg,
                throwable = Throwable(errorMsg),
                report = Logger.buildReport(message =  errorMsg)
            )
            // A failure to show reaches the caller through the same onAdDismissed path as a normal
            // close.
            onAdDismissed()
        }

        override fun onAdImpression() {
            // The field is read at impression time, so if it has been cleared, a null ResponseInfo
            // is passed on.
            NimbusAd.notifyImpression(interstitialAd?.responseInfo)
            Logger.debug("InterstitialAd", "Ad recorded an impression.")
        }

        override fun onAdShowedFullScreenContent() {
            Logger.debug("InterstitialAd", "Ad showed fullscreen content.")
            onAdShowed()
        }

        override fun onAppEvent(name: String, data: String) {
            interstitialAd?.let {
                // A true result sets the win flag in the stored Nimbus auction data, which
                // notifyImpression later forwards.
                val result = DynamicPriceRenderer.handleEventForNimbus(it, name, data)
                Logger.debug("InterstitialAd", "handleEventForNimbus [$result]")
                if (result) {
                    NimbusAd.markNimbusWin()
                }
            }
        }
    }
    // With no loaded ad, both safe calls do nothing and the callbacks are dropped.
    interstitialAd?.fullScreenContentCallback = callbacks
    interstitialAd?.appEventListener = callbacks
}

fun showInterstitial(context: Context) {
    val activity = context.findActivity()
    Logger.debug("InterstitialAd", "showInterstitial [$interstitialAd] [$activity]")
    // Without a loaded ad, or without an Activity reachable from the context, nothing is shown and
    // nothing is reported; showing does not clear the field.
    if (interstitialAd != null && activity != null) {
        Logger.debug("InterstitialAd", "interstitialAd.show()")
        interstitialAd?.show(activity)
    }
}
