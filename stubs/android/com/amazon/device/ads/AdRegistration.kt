// Stand-in for the Amazon Publisher Services (APS) ads SDK, which no registry here serves: it keeps the registration and serves no ads.
package com.amazon.device.ads

import android.content.Context

class AdRegistration private constructor(val appKey: String, val context: Context) {
    companion object {
        private var instance: AdRegistration? = null
        /**
         * Stored but never read here, while the SDK uses them when rendering ads.
         */
        private var mraidSupportedVersions: Array<String> = emptyArray()
        private var mraidPolicy: MRAIDPolicy? = null

        @JvmStatic
        fun getInstance(appKey: String, context: Context): AdRegistration =
            AdRegistration(appKey, context.applicationContext ?: context).also { instance = it }

        @JvmStatic
        fun setMRAIDSupportedVersions(versions: Array<String>) {
            mraidSupportedVersions = versions
        }

        @JvmStatic
        fun setMRAIDPolicy(policy: MRAIDPolicy) {
            mraidPolicy = policy
        }
    }
}
