/*
 * Builds an Ad Manager request builder from a US privacy string and custom targeting pairs. Each
 * map entry becomes one targeting key, and the privacy string goes into a network extras bundle
 * for the AdMob adapter.
 */
package com.velvetia.android.component.banner_ad

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest

object AdRequestFactory {
    fun createAdRequest(
        iabString: String,
        customParams: HashMap<String, String>
    ): AdManagerAdRequest.Builder {
        val extras = Bundle().apply{
            putString("IABUSPrivacy_String", iabString)
        }

        val adRequestBuilder = AdManagerAdRequest.Builder().apply {
            customParams.entries.forEach {
                addCustomTargeting(it.key, it.value)
            }
        }

        return adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras) as AdManagerAdRequest.Builder
    }
}
