/*
 * Lists caption languages; Gson matches each constant by its JSON string, also accepting zh-Hans
 * and zh-Hant, and both Chinese variants share the code CN.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class VideoCCLanguage(val value: String, val code:String) {
    @SerializedName("en")
    EN("en", "EN"),
    @SerializedName("ko")
    KO("ko", "KR"),
    @SerializedName(value = "zh-hans", alternate = ["zh-Hans"])
    ZH_HANS("zh-hans", "CN"),
    @SerializedName(value = "zh-hant", alternate = ["zh-Hant"])
    ZH_HANT("zh-hant", "CN"),
    @SerializedName("es")
    ES("es", "ES"),
    @SerializedName("pt")
    PT("pt", "PT")
}
