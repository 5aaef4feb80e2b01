/*
 * Holds redemption state: seconds remaining, plus redeemed and expired-or-used flags, which Gson
 * reads from snake_case JSON keys.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

data class Redemption(
    @SerializedName("remaining_time_seconds")
    val remainTimeInSec: Int,
    @SerializedName("is_redeemed")
    val isRedeemed: Boolean,
    @SerializedName("is_expired_or_used")
    val isExpiredOrUsed: Boolean
)
