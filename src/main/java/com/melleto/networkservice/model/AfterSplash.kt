/*
 * Gson model pairing a screen type with its AfterSplashData payload.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class AfterSplash(
    @SerializedName("screen_type") val screenType: ScreenType,
    val data: AfterSplashData
)
