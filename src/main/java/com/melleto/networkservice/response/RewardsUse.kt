/*
 * Gson-mapped record of one reward use, holding its program and the raw used_at string.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

data class RewardsUse(
    val id: Int,
    val user: Int,
    val program: RewardsUseProgram,
    @SerializedName("used_at")
    val usedAt: String
)
