// Stand-in for the Amazon Publisher Services (APS) SDK's DTBAdResponse, which no registry here serves.
package com.amazon.device.ads

class DTBAdResponse(
    val defaultDisplayAdsRequestCustomParams: Map<String, List<String>>,
    val defaultVideoAdsRequestCustomParams: Map<String, String>,
)
