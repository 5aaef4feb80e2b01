/*
 * Languages that pair a JSON value with a separate uppercase code, and the two Chinese scripts
 * differ: zh-hans gives code CN and zh-hant gives code ZH.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class Language(val value: String, val code: String) {
    @SerializedName("en")
    EN("en", "EN"),

    @SerializedName("ko")
    KO("ko", "KO"),

    @SerializedName("zh-hans")
    ZH_HANS("zh-hans", "CN"),

    @SerializedName("zh-hant")
    ZH_HANT("zh-hant", "ZH"),

    @SerializedName("es")
    ES("es", "ES"),

    @SerializedName("pt")
    PT("pt", "PT")
}
