/*
 * Pairs a user's subscription with pay-per-view data, which Gson reads from the pay_per_view key.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class UserPayment(
    val subscription: Subscription,
    @SerializedName("pay_per_view")
    val payPerView: PayPerView
)
