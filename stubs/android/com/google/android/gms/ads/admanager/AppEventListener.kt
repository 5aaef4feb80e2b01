// Stand-in for the Google Mobile Ads SDK's AppEventListener, which no registry here serves.
package com.google.android.gms.ads.admanager

fun interface AppEventListener {
    fun onAppEvent(name: String, data: String)
}
