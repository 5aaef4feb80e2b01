/*
 * Nullable Gson fields for portrait and landscape strings, a duration, and an ad unit ID.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class AfterSplashData(
    val portrait: String?,
    val landscape: String?,
    val duration: Int?,
    @SerializedName("ad_unit_id") val adUnitId: String?
)
