// Stand-in for the Amazon Publisher Services (APS) SDK's DTBAdCallback, which no registry here serves.
package com.amazon.device.ads

interface DTBAdCallback {
    fun onSuccess(dtbAdResponse: DTBAdResponse)
    fun onFailure(adError: AdError)
}
