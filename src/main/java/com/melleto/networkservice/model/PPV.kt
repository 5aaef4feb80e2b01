/*
 * Holds price, currency, product code and a tier that stays null when absent.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class PPV(
    val price: Float,
    val currency: String,
    @SerializedName("product_code")
    val productCode: String,
    val tier: PPVTier?
)
