/*
 * Checkout request carrying a single non-null receipt string.
 */
package com.melleto.networkservice.request

data class CheckoutRequest(
    val receipt: String
)
