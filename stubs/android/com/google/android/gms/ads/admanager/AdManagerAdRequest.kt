// Stand-in for the Google Mobile Ads SDK's AdManagerAdRequest, which no registry here serves.
package com.google.android.gms.ads.admanager

import android.os.Bundle
import com.google.android.gms.ads.AdRequest

class AdManagerAdRequest private constructor(customTargeting: Bundle, networkExtras: Map<Class<*>, Bundle>) :
    AdRequest(customTargeting, networkExtras) {

    /**
     * Unlike the SDK's builder, it accepts only custom targeting and network extras.
     */
    class Builder {
        private val targeting = Bundle()
        private val extras = LinkedHashMap<Class<*>, Bundle>()

        fun addCustomTargeting(key: String, value: String): Builder = apply { targeting.putString(key, value) }

        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle): Builder =
            apply { extras[adapterClass] = networkExtras }

        fun build() = AdManagerAdRequest(Bundle(targeting), LinkedHashMap(extras))
    }
}
