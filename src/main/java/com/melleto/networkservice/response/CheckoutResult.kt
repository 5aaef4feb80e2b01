/*
 * Maps the JSON key product_code to productCode, while slug keeps its own name.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

data class CheckoutResult(
    @SerializedName("product_code")
    val productCode: String,
    val slug: String
) {
}
