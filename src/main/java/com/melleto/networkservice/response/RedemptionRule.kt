/*
 * Lists redemption restrictions; Gson matches each constant to its annotated lowercase JSON
 * string, not to the constant name.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

enum class RedemptionRule {
    @SerializedName("no_restriction")
    NO_RESTRICTION,

    @SerializedName("subscription_required")
    SUBSCRIPTION_REQUIRED,

    @SerializedName("sign_in_required")
    SIGN_IN_REQUIRED,
}
