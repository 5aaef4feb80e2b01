/*
 * Maps JSON subscription tier strings to constants through Gson, and value holds the same string,
 * including the hyphenated premium-box behind PREMIUM_BOX.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class SubscriptionType(val value: String) {
    @SerializedName("guest") GUEST("guest"),
    @SerializedName("basic") BASIC("basic"),
    @SerializedName("plus") PLUS("plus"),
    @SerializedName("standard") STANDARD("standard"),
    @SerializedName("premium") PREMIUM("premium"),
    @SerializedName("family") FAMILY("family"),
    @SerializedName("premium-box") PREMIUM_BOX("premium-box")
}
