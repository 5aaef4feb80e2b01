/*
 * Body asking for a one-time code for account_id.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName

data class OtpRequest(
    @SerializedName("account_id")
    val accountId: String
)
