// Stand-in for the PubMatic OpenWrap SDK's ad-pod loader, which no registry here serves.
package com.pubmatic.openwrap

import android.content.Context

/** No OpenWrap server is reachable: every request ends in the listener's failure path (no fill). */
class AdPodLoader(context: Context) {
    private var listener: ResponseListener? = null

    fun setListener(listener: ResponseListener) {
        this.listener = listener
    }

    fun request(request: AdPodRequest) {
        listener?.onFailure(NO_ADS_AVAILABLE, "No ads available for ${request.adUnitId}")
    }

    companion object {
        const val NO_ADS_AVAILABLE = 1002
    }
}
