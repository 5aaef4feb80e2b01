/*
 * Turns a targeting map into a Google Ad Manager request builder, adding each pair as custom
 * targeting and attaching the stored US privacy string as AdMob adapter extras.
 */
package com.velvetia.android.advertisement

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ODKLog

object BannerAdRequestBuilder {
    val tag = BannerAdRequestBuilder::class.java.simpleName

    fun getBuilder(customParams: HashMap<String, String>): AdManagerAdRequest.Builder {
        val extras = Bundle().apply {
            putString("IABUSPrivacy_String", UserPreferences.getIABUSPrivacyString())
        }
        val requestBuilder = AdManagerAdRequest.Builder()
        customParams.forEach { entry ->
            requestBuilder.addCustomTargeting(entry.key, entry.value)
            ODKLog.d(tag, "custom params ${entry.key}[${entry.value}]")
        }
        // Returns the builder unbuilt, so callers can add more before calling build().
        return requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }
}
