/*
 * Logs banner ad load failures, putting the ad size and the error into the message; other ad
 * events keep the default AdListener behaviour.
 */
package com.velvetia.android.component.curation

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.velvetia.android.util.Logger

class BannerAdLoadListener(private val adSize: AdSize) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // The message is built once so that the log line, the throwable and the report all carry
        // the same text.
        val message =
            "[Sponsored Banner Ad: onAdFailedToLoad with adSize of [${adSize.width}x${adSize.height}]: $error]"
        // A no-fill error is logged without a throwable
        Logger.error(
            "BannerAdView",
            message,
            throwable = if (error.code == AdRequest.ERROR_CODE_NO_FILL) null else Throwable(message),
            report = Logger.buildReport(message = message)
        )
    }
}
