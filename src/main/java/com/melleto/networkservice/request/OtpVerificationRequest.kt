/*
 * Body that checks an entered one-time code against account_id.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName

data class OtpVerificationRequest(
    @SerializedName("account_id")
    val accountId: String,
    val otp: String
)
