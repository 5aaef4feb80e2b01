// Stand-in for the Nimbus ad SDK's request defaults (renamed com.valtator), which no registry here serves.
package com.valtator.request

import com.valtator.Nimbus
import com.valtator.openrtb.request.App
import com.valtator.openrtb.request.User

public object Defaults {
    /** No ad server is known here, so requests have no url: ads come back unfilled. */
    public var requestUrl: String? = null
    public val app: App = App()
    public val user: User = User()

    /** A header left empty means the SDK was not set up. */
    public fun headers(request: RequestBuilder): Map<String, String> = mapOf(
        "Nimbus-Api-Key" to (if (request.isApiKeySet()) request.apiKey else ""),
        "User-Agent" to Nimbus.userAgent,
    )

    private fun RequestBuilder.isApiKeySet(): Boolean = runCatching { apiKey }.isSuccess
}
