/*
 * Carries a subscription's type and trial eligibility, both left null when the JSON omits them.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Subscription(
    val type: SubscriptionType? = null,
    @SerializedName("can_apply_trial")
    val canApplyTrial: Boolean? = null
)
