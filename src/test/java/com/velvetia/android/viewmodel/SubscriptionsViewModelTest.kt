/*
 * Loads the subscription plans for a new account while billing reports no connection. It then
 * checks that no current purchase is found and that starting a purchase only sets an error.
 */
package com.velvetia.android.viewmodel

import android.app.Activity
import com.velvetia.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class SubscriptionsViewModelTest : GraphViewModelTest() {
    @Test
    fun withTheStoreAnsweringUnpaidNoPlanIsCurrentAndNoPurchaseStarts() {
        signUp()
        val model = viewModel<SubscriptionsViewModel>()
        model.requestSubscriptionsProductList(app)
        await("plans and store") { model.subscriptionProducts.value.isNotEmpty() && model.billingConnected.value == false }
        assertEquals(listOf("odk-standard-monthly", "odk-premium-monthly", "odk-premium-annual", "odk-family-monthly"),
            model.subscriptionProducts.value.map { it.productCode })
        model.requestCurrentSubscription(app)
        // Awaited as the sign that the store answered; currentPurchase is still expected to be
        // null.
        await("store answered") { model.hasCurrentSubscription.value }
        assertNull(model.currentPurchase.value)
        // With billing not connected, the first plan gives the subscription error title, and
        // subscribing ends false.
        model.processSubscription(Robolectric.buildActivity(Activity::class.java).get(), model.subscriptionProducts.value[0], null, "uuid")
        assertEquals(app.getString(R.string.error_mobile_subscription_error_title), model.error.value.title)
        assertFalse(model.subscribing.value)
    }
}
