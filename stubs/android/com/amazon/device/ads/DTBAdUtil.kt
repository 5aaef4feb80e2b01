// Stand-in for the Amazon Publisher Services (APS) SDK's DTBAdUtil, which no registry here serves.
package com.amazon.device.ads

import com.google.android.gms.ads.admanager.AdManagerAdRequest

object DTBAdUtil {
    /** Copies a bid's display targeting pairs onto an Ad Manager request. */
    fun loadDTBParams(builder: AdManagerAdRequest.Builder, response: DTBAdResponse) {
        response.defaultDisplayAdsRequestCustomParams.forEach { (key, values) -> builder.addCustomTargeting(key, values.joinToString(",")) }
    }
}
