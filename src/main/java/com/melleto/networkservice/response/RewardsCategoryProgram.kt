/*
 * Gson model of a partner program as listed inside a category.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

/**
 * It carries a discount and Redemption data, while RewardsProgram carries the code, redirect URL
 * and disclaimer instead.
 */
data class RewardsCategoryProgram(
    val id: Int,
    @SerializedName("partner_name")
    val partnerName: String,
    @SerializedName("card_url")
    val cardUrl: String,
    val title: String,
    @SerializedName("secondary_title")
    val secondaryTitle: String,
    val discount: String,
    val redemption: Redemption,
)
