// Stand-in for the Nimbus ad SDK's entry object (renamed com.valtator), which no registry here serves.
package com.valtator

import android.content.Context
import java.util.UUID

public object Nimbus {
    /** Empty until the SDK is set up; the request sender then reports NOT_INITIALIZED (no fill). */
    public var userAgent: String = ""
    public var isOmSdkEnabled: Boolean = false
    public val sessionId: String = UUID.randomUUID().toString()
    public var testMode: Boolean = false
    public var publisherKey: String = ""
        private set
    public var apiKey: String = ""
        private set

    public fun initialize(context: Context, publisherKey: String, apiKey: String) {
        this.publisherKey = publisherKey
        this.apiKey = apiKey
    }
}
