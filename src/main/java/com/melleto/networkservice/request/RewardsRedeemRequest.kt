/*
 * Gson writes programId under the key program_id, the only field of this redeem body.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName

data class RewardsRedeemRequest(
    @SerializedName("program_id")
    val programId: Int
)
