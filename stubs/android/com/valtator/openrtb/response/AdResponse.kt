// Stand-in for the Nimbus ad SDK's bid response (renamed com.valtator), which no registry here serves.
package com.valtator.openrtb.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public class AdResponse(
    public val position: String = "",
    @SerialName("bid_in_cents") public val bidInCents: Int = 0,
) {
    public companion object {
        private val json = Json { ignoreUnknownKeys = true }

        public fun parse(body: String): AdResponse = json.decodeFromString(serializer(), body)
    }
}
