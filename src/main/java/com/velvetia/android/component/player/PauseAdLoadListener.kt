/*
 * Logs pause-ad load failures with a message that carries the requested ad size and the error;
 * every failure is force-logged and sent with a report.
 */
package com.velvetia.android.component.player

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.velvetia.android.util.Logger

class PauseAdLoadListener(
    private val adSize: AdSize
) : AdListener() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        val errorDetails =
            "Pause Ad: onAdFailedToLoad with adSize of [${adSize.width}x${adSize.height}]: " + error
        // A no-fill response gets no throwable, while any other error code attaches a Throwable
        // holding the same message.
        val throwable = if (error.code == AdRequest.ERROR_CODE_NO_FILL) null else Throwable(message = errorDetails)
        Logger.error(
            logTag = "BannerAdView",
            message = errorDetails,
            forceLog = true,
            throwable = throwable,
            report = Logger.buildReport(message = errorDetails)
        )
    }
}
