// Stand-in for the Nimbus ad SDK's entry object (renamed com.valtator), which no registry here serves.
package com.valtator

import java.util.UUID

public object Nimbus {
    /** Empty until the SDK is set up; the request sender then reports NOT_INITIALIZED (no fill). */
    public var userAgent: String = ""
    public var isOmSdkEnabled: Boolean = false
    public val sessionId: String = UUID.randomUUID().toString()
}
