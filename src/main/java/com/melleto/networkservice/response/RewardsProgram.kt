/*
 * Gson model of one partner program's full details, with its code, redirect URL, disclaimer lines
 * and optional redemption rule.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON key time_limit_seconds fills couponTimeLimitInSec; it and redemptionRule are nullable,
 * so callers must handle either being absent.
 */
data class RewardsProgram(
    val id: Int,
    @SerializedName("partner_name")
    val partnerName: String,
    @SerializedName("card_url")
    val cardUrl: String,
    val title: String,
    @SerializedName("secondary_title")
    val secondaryTitle: String,
    val code: String,
    @SerializedName("redirect_url")
    val redirectUrl: String,
    val disclaimer: List<String>,
    @SerializedName("redemption_rule")
    val redemptionRule: RedemptionRule?,
    @SerializedName("time_limit_seconds")
    val couponTimeLimitInSec: Int?
)
