/*
 * Describes one subscription renewal as read by Gson, with each snake_case JSON key mapped onto a
 * Kotlin property name.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName
import com.melleto.networkservice.model.IntervalUnit
import com.melleto.networkservice.model.RenewalType
import com.melleto.networkservice.model.SubscriptionProductId
import com.melleto.networkservice.model.SubscriptionType

/**
 * The JSON keys type and date fill renewalType and renewalDate; startAt and renewalDate stay as
 * raw strings, with no date parsing here.
 */
data class SubscriptionsRenewal(
    @SerializedName("product_code")
    val productId: SubscriptionProductId,
    @SerializedName("start_at")
    val startAt: String,
    @SerializedName("type")
    val renewalType: RenewalType,
    @SerializedName("date")
    val renewalDate: String,
    @SerializedName("subscription_type")
    val subscriptionType: SubscriptionType,
    @SerializedName("interval_unit")
    val intervalUnit: IntervalUnit,
)
