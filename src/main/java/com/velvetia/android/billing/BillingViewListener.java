/*
 * Single callback that carries a purchase's outcome as a boolean.
 */
package com.velvetia.android.billing;

public interface BillingViewListener {
    void onPurchaseComplete(boolean result);
}
