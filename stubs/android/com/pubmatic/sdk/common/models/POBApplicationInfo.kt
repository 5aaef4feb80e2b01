// Stand-in for the PubMatic OpenWrap SDK, which no registry here serves.
package com.pubmatic.sdk.common.models

import java.net.URL

class POBApplicationInfo {
    private var storeURL: URL? = null

    fun setStoreURL(url: URL) {
        storeURL = url
    }
}
