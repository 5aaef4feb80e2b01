/*
 * Gson-mapped account id and displayable id, read from snake_case JSON keys.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Otp(
    @SerializedName("account_id")
    val accountId: String,
    @SerializedName("displayable_id")
    val displayId: String
)
