/*
 * Holds a code, a title, messages and a SubscriptionsRenewal result, and extends no base class.
 */
package com.melleto.networkservice.response

data class RenewalResponse(
    val code: String,
    val title: String,
    val messages: Map<String,String>,
    val result: SubscriptionsRenewal
)
