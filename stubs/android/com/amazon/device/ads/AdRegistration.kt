// Stand-in for the Amazon Publisher Services (APS) SDK's AdRegistration, which no registry here serves.
package com.amazon.device.ads

import android.content.Context

/** Keeps the app id and MRAID settings; no APS server is contacted. */
class AdRegistration private constructor(val appKey: String) {
    companion object {
        private var instance: AdRegistration? = null
        var mraidVersions: Array<String> = emptyArray()
            private set
        var mraidPolicy: MRAIDPolicy = MRAIDPolicy.AUTO_DETECT
            private set

        @JvmStatic
        fun getInstance(appKey: String, context: Context): AdRegistration =
            instance?.takeIf { it.appKey == appKey } ?: AdRegistration(appKey).also { instance = it }

        @JvmStatic
        fun setMRAIDSupportedVersions(versions: Array<String>) { mraidVersions = versions }

        @JvmStatic
        fun setMRAIDPolicy(policy: MRAIDPolicy) { mraidPolicy = policy }
    }
}
