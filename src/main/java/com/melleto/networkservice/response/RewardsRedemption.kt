/*
 * Gson-mapped record of one reward redemption, linking a user to its program, with the redeemed
 * and expired times kept as unparsed strings.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

data class RewardsRedemption(
    val id: Int,
    val user: Int,
    val program: RewardsRedemptionProgram,
    @SerializedName("redeemed_at")
    val redeemedAt: String,
    @SerializedName("expired_at")
    val expiredAt: String

)
