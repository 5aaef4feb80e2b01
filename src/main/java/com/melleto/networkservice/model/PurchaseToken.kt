/*
 * Holds one purchase token string, carried in JSON under the key purchase_token.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class PurchaseToken(
    @SerializedName("purchase_token") val purchaseToken: String
)
