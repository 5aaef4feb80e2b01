/*
 * Wraps one Ad Manager banner in a frame layout. Construction inflates the shared banner layout,
 * then builds an AdManagerAdView from the given size, unit id, listener and request, starts its
 * load and adds it as a child. The ad view is kept so destroy can release it and clear the
 * children; nothing reloads it afterwards.
 */
package com.velvetia.android.component.banner_ad

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.velvetia.android.R

@SuppressLint("ViewConstructor")
class AdManagerBannerView @JvmOverloads constructor(
    context: Context,
    private val adUnitId: String,
    attributeSet: AttributeSet?=null,
    defStyle: Int = 0,
    var adSize: AdSize,
    var adRequest: AdRequest,
    private val adListener: AdListener
): FrameLayout(context, attributeSet, defStyle) {
    private val tag = AdManagerBannerView::class.java.simpleName

    private var adView: AdManagerAdView? = null

    /**
     * Runs only from init, so adSize and adRequest are read once; assigning those public fields
     * later does not change the banner already loading.
     */
    private fun loadAd() {
        val adManagerView = AdManagerAdView(context)

        adManagerView.setAdSize(adSize)
        adManagerView.setAdUnitId(adUnitId)
        adManagerView.setAdListener(adListener)
        adManagerView.loadAd(adRequest)

        adView = adManagerView

        addView(adManagerView)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.banner_ad_view, this)
        loadAd()
    }

    fun destroy() {
        adView?.destroy()
        adView = null

        removeAllViews()
    }
}
