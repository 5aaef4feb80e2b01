// Stand-in for the Google Mobile Ads SDK's MobileAds entry point, which no registry here serves.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** Nothing to start: no ad server is reachable, so every load ends in no fill. */
    @JvmStatic
    fun initialize(context: Context) {}

    /**
     * A fixed string here; the Google SDK returns a VersionInfo instead.
     */
    @JvmStatic
    fun getVersion(): String = "0.0.0"
}
