// Stand-in for the PubMatic OpenWrap SDK, which no registry here serves: it keeps the application info.
package com.pubmatic.sdk.common

import com.pubmatic.sdk.common.models.POBApplicationInfo

object OpenWrapSDK {
    private var applicationInfo: POBApplicationInfo? = null

    @JvmStatic
    fun setApplicationInfo(info: POBApplicationInfo) {
        applicationInfo = info
    }
}
