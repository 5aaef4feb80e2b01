// Stand-in for the Nimbus ad SDK's OpenRTB request objects (renamed com.valtator), which no registry here serves.
package com.valtator.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public class BidRequest(
    @SerialName("imp") public val impressions: Array<Impression>,
    public val app: App? = null,
    public val user: User? = null,
    public var source: Ext? = null,
    public var ext: Extensions = Extensions(),
) {
    public companion object {
        private val json = Json { explicitNulls = false }

        public fun toJson(request: BidRequest): String = json.encodeToString(serializer(), request)
    }
}

/**
 * App is empty here and serializes as {}, whereas an OpenRTB app object carries fields such as
 * bundle, name and publisher.
 */
@Serializable
public class App

@Serializable
public class User

@Serializable
public class Ext(public val ext: MutableMap<String, String> = mutableMapOf())

@Serializable
public class Extensions(
    public val values: MutableMap<String, String> = mutableMapOf(),
    @SerialName("mobilefuse") public var mobileFuse: MobileFuse? = null,
) {
    public operator fun set(key: String, value: String) {
        values[key] = value
    }

    @Serializable
    public class MobileFuse(public var data: Map<String, String> = emptyMap())
}

@Serializable
public class Banner(
    @SerialName("w") public val width: Int,
    @SerialName("h") public val height: Int,
    public val pos: Byte,
    public val api: ByteArray,
)

@Serializable
public class Video(
    public val protocols: ByteArray,
    public val pos: Byte,
    public val api: ByteArray,
)

@Serializable
public class Native

@Serializable
public class Format

public class AdFormat(public val width: Int, public val height: Int) {
    public companion object {
        public val banner: AdFormat = AdFormat(320, 50)
        public val interstitial: AdFormat = AdFormat(320, 480)
        public val leaderboard: AdFormat = AdFormat(728, 90)
    }
}
