/*
 * Gender codes that Gson reads from JSON strings, with each value repeating its serialized name.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class Gender(val value: String) {
    @SerializedName("m")
    MALE("m"),

    @SerializedName("f")
    FEMALE("f"),

    @SerializedName("na")
    NOT_AVAILABLE("na"),

    @SerializedName("other")
    OTHER("other")
}
