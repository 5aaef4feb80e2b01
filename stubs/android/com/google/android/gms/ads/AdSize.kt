// Stand-in for the Google Mobile Ads SDK's AdSize, which no registry here serves.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        /** An inline adaptive banner: the given width, at most maxHeight high. */
        @JvmStatic
        fun getInlineAdaptiveBannerAdSize(width: Int, maxHeight: Int) = AdSize(width, maxHeight)
    }
}
