/*
 * Each content kind carries in value the same string that Gson reads and writes for it.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class ContentType(val value: String) {
    @SerializedName("program")
    PROGRAM("program"),

    @SerializedName("episode")
    EPISODE("episode"),

    @SerializedName("external")
    EXTERNAL("external"),

    /**
     * The JSON text keeps a hyphen that the constant name drops.
     */
    @SerializedName("odk-box")
    ODKBOX("odk-box"),

    @SerializedName("channel")
    CHANNEL("channel")
}
