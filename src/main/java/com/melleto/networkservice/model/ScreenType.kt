/*
 * Screen kinds that Gson maps from lowercase JSON strings.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class ScreenType {
    @SerializedName("promotion")
    PROMOTION,

    @SerializedName("interstitial_ad")
    INTERSTITIAL_AD
}
