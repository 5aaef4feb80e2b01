/*
 * Gson maps lowercase ass, srt and vtt JSON strings to these constants through @SerializedName.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class Codec(val value: String) {
    @SerializedName("ass")
    ASS("ass"),

    @SerializedName("srt")
    SRT("srt"),

    @SerializedName("vtt")
    VTT("vtt");
}
