// Stand-in for the MobileFuse SDK's ad listener, which no registry here serves.
package com.mobilefuse.sdk

public interface BaseAdListener {
    public fun onAdLoaded()
    public fun onAdNotFilled()
    public fun onAdRendered()
    public fun onAdClicked()
    public fun onAdExpired()
    public fun onAdError(adError: AdError)
}
