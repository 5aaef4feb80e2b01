/*
 * Pairs a billing response code with a purchase, which may be null.
 */
package com.velvetia.android.model

import com.android.billingclient.api.Purchase

data class PurchaseResult(val responseCode: Int, val purchase: Purchase?) {
}
