// Stand-in for the Amazon Publisher Services (APS) SDK's DTBAdRequest, which no registry here serves.
package com.amazon.device.ads

import android.content.Context

/** A bid request that no APS server answers: every load reports no fill. */
class DTBAdRequest @JvmOverloads constructor(context: Context? = null) {
    val sizes = mutableListOf<DTBAdSize>()
    val customTargets = mutableMapOf<String, String>()

    fun setSizes(vararg sizes: DTBAdSize) {
        this.sizes.clear()
        this.sizes.addAll(sizes)
    }

    fun putCustomTarget(key: String, value: String) {
        customTargets[key] = value
    }

    fun loadAd(callback: DTBAdCallback) {
        // Fails before loadAd returns, with no network bid as in the SDK.
        callback.onFailure(AdError(AdError.ErrorCode.NO_FILL, "No bid for ${sizes.joinToString { "${it.width}x${it.height}" }}"))
    }
}
