// Stand-in for the PubMatic OpenWrap SDK's ad-pod request (slot), which no registry here serves.
package com.pubmatic.openwrap

class AdPodRequest(val profileId: String, val publisherId: Int, val adUnitId: String, val size: Size) {
    class Size(val width: Int, val height: Int)

    var testMode: Boolean = false
    var userAgent: String? = null
}
