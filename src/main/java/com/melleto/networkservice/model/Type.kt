/*
 * Maps JSON stream type strings (HLS, plain file, and the Widevine and FairPlay DRM schemes) to
 * constants with matching value strings.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class Type(val value: String) {
    @SerializedName("hls") HLS("hls"),
    @SerializedName("file") FILE("file"),
    @SerializedName("widevine") WIDEVINE("widevine"),
    @SerializedName("fairplay") FAIRPLAY("fairplay")
}
