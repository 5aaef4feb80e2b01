// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves.
package com.google.android.gms.ads

import android.os.Bundle

/** Carries the custom targeting pairs and the per-adapter network extras of one request. */
open class AdRequest(val customTargeting: Bundle, val networkExtras: Map<Class<*>, Bundle>) {
    companion object {
        /** The "no fill" error code: the ad server answered without an ad. */
        const val ERROR_CODE_NO_FILL = 3
    }
}
