/*
 * Adapts MobileFuse ad callbacks into controller events: load, render and click become listener
 * events, with render and click also sent to EventTracker. An ad error reports a controller error
 * and then destroys the controller. Volume maps onto the ad's mute flag.
 */
package com.valtator.render

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.EventTracker
import com.mobilefuse.sdk.AdError
import com.mobilefuse.sdk.BaseAdListener
import com.mobilefuse.sdk.internal.mute.MutableAd

public sealed class MobileFuseAdController(protected val nimbusAd: NimbusAd) : AdController(), BaseAdListener {

    /**
     * Any nonzero volume unmutes, so the volume reads back only as 0 or 100.
     */
    override fun getVolume(): Int = if (mutableAd.isMuted) 0 else 100

    override fun setVolume(volume: Int) {
        mutableAd.isMuted = volume == 0
    }

    abstract val mutableAd: MutableAd

    override fun onAdLoaded() {
        dispatchEvent(AdEvent.LOADED)
    }

    override fun onAdRendered() {
        dispatchEvent(AdEvent.IMPRESSION)
        EventTracker.track(nimbusAd, AdEvent.IMPRESSION)
    }

    override fun onAdClicked() {
        dispatchEvent(AdEvent.CLICKED)
        EventTracker.track(nimbusAd, AdEvent.CLICKED)
    }

    override fun onAdError(adError: AdError) {
        reportError(NimbusError(NimbusError.Type.CONTROLLER_ERROR, "Error during ad playback - $adError", null))
        destroy()
    }

    override fun onAdNotFilled() { }

    override fun onAdExpired() { }
}
