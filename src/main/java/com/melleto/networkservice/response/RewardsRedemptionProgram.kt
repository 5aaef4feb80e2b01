/*
 * Program details nested in a redemption; the seconds time limit is typed String, so callers must
 * parse it themselves.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

data class RewardsRedemptionProgram(
    val id: Int,
    @SerializedName("barcode_url")
    val barcodeUrl: String,
    @SerializedName("time_limit_seconds")
    val timeLimitInSec: String,
    val instruction: String
)
