/*
 * Maps JSON provider strings to constants; note that apple is read as IOS.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class SubscriptionProvider {
    @SerializedName("web") WEB,
    @SerializedName("google") GOOGLE,
    @SerializedName("apple") IOS,
    @SerializedName("roku") ROKU
}
