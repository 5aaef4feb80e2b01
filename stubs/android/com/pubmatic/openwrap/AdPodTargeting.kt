// Stand-in for the PubMatic OpenWrap SDK's targeting helper, which no registry here serves.
package com.pubmatic.openwrap

import java.net.URLEncoder
import org.json.JSONArray

object AdPodTargeting {
    /** The targeting objects' key/value pairs as "&key=value" query parameters. */
    fun toQueryParams(targeting: JSONArray): String = buildString {
        for (i in 0 until targeting.length()) {
            val entry = targeting.optJSONObject(i) ?: continue
            entry.keys().forEach { key -> append('&').append(key).append('=').append(URLEncoder.encode(entry.optString(key), "UTF-8")) }
        }
    }
}
