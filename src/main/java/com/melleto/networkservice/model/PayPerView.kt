/*
 * Purchase flag and expiry, kept as an unparsed string; each stays null when missing.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class PayPerView(
    @SerializedName("is_purchased")
    val isPurchased: Boolean? = null,
    @SerializedName("expired_at")
    val expiredAt: String? = null
)
