// Stand-in for the Google Mobile Ads SDK's AdManagerAdView, which no registry here serves.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError

/** A banner slot that no ad server fills: every load reports no fill to the listener. */
class AdManagerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var adSize: AdSize? = null
    private var adUnitId: String? = null
    private var adListener: AdListener? = null
    private var appEventListener: AppEventListener? = null
    private var destroyed = false

    fun setAdSize(adSize: AdSize) { this.adSize = adSize }
    fun setAdUnitId(adUnitId: String) { this.adUnitId = adUnitId }
    fun setAdListener(adListener: AdListener) { this.adListener = adListener }
    fun setAppEventListener(appEventListener: AppEventListener?) { this.appEventListener = appEventListener }

    /**
     * Unlike the Google SDK, it skips the check that ad size and unit id are set, and always posts
     * a no-fill failure.
     */
    fun loadAd(adRequest: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (!destroyed) adListener?.onAdFailedToLoad(LoadAdError.noFill())
        }
    }

    fun destroy() {
        destroyed = true
        adListener = null
        appEventListener = null
    }
}
