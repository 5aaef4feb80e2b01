/*
 * Holds a subscription product list reply: a code, a title, keyed messages and the products.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.SubscriptionProduct

data class SubscriptionsProductListResponse(
    val code: String,
    val title: String,
    val messages: Map<String, String>,
    val result: List<SubscriptionProduct>
)
