// Stand-in for the Google Mobile Ads SDK's AdListener, which no registry here serves.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}
