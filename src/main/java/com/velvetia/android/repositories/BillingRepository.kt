/*
 * Wraps a Play Billing client for one-time in-app products and reports results through two
 * LiveData fields. startDataSourceConnections builds the client and connects it, and every other
 * public method reads that lateinit client, so it must run first; endDataSourceConnections closes
 * it. Purchase outcomes arrive in onPurchasesUpdated and are posted to purchaseResultLiveData.
 * Setup failures and disconnects both lead back to connectToService, which forms the reconnect
 * loop.
 */
package com.velvetia.android.repositories

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.PurchaseResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BillingRepository(private val context: Context) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Assigned only in instantiateAndConnectToService; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient
    val skuDetailsLiveData = MutableLiveData<SkuDetails>()
    val purchaseResultLiveData = MutableLiveData<PurchaseResult>()

    private val tag = this.javaClass.simpleName
    /**
     * Last product found by querySkuDetails, written from its callback.
     */
    private lateinit var skuDetails: SkuDetails

    fun startDataSourceConnections() {
        ODKLog.d(tag,"startDataSourceConnections")
        instantiateAndConnectToService()
    }

    private fun instantiateAndConnectToService() {
        ODKLog.d(tag,"instantiateAndConnectToService")
        // Registering this as the listener is what routes purchase-flow results into
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this).build()
        connectToService()
    }

    private fun connectToService() {
        ODKLog.d(tag,"connectToService billingClient.isReady[${billingClient.isReady}]")
        // The isReady guard skips startConnection while a connection is already up; the outcome of
        // startConnection comes back through onBillingSetupFinished or
        // onBillingServiceDisconnected.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }
    }

    fun endDataSourceConnections() {
        ODKLog.d(tag,"endDataSourceConnections")
        billingClient.endConnection()
    }

    suspend fun querySkuDetails(priceId: String) {
        ODKLog.d(tag,"querySkuDetails [$priceId]")
        val skuList = ArrayList<String>()
        skuList.add(priceId)
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build()

        // querySkuDetailsAsync returns at once, so this coroutine can finish before any value is
        // posted; callers should observe skuDetailsLiveData and not rely on the suspend call
        // returning.
        withContext(Dispatchers.IO) {
            billingClient.querySkuDetailsAsync(params) { responseCode, skuDetailsList ->
                if (responseCode.responseCode != BillingClient.BillingResponseCode.OK) {
                    ODKLog.e(tag,"querySkuDetailsAsync error [${responseCode.debugMessage}]")
                    // postValue is used because the callback is not assumed to be on the main
                    // thread; null tells observers the query failed.
                    skuDetailsLiveData.postValue(null)
                } else {
                    ODKLog.d(tag,"querySkuDetailsAsync Result [$skuDetailsList]")
                    // Only the first entry is taken because the query asked for the single
                    // priceId; a null list posts SkuDetails built from an empty string instead.
                    skuDetails = skuDetailsList?.get(0) ?: SkuDetails("")
                    skuDetailsLiveData.postValue(skuDetails)
                }
            }
        }
    }

    fun consumePurchase(purchase: Purchase) {
        ODKLog.d(tag,"consumePurchase [$purchase]")
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // The consume result is only logged; nothing is posted to observers.
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            ODKLog.d(tag,"consumePurchase responseCode[${billingResult.responseCode}] message[${billingResult.debugMessage}]")
        }
    }

    fun requestPurchase(skuDetails: SkuDetails) {
        ODKLog.d(tag,"launchBillingFlow [$skuDetails]")

        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        // Launching the flow needs an Activity, so the repository must be built with one; any
        // other Context throws ClassCastException here.
        billingClient.launchBillingFlow(context as Activity, flowParams)
    }

    /**
     * Matches by orderId against the in-app purchases that queryPurchasesAsync returns, and hands
     * the answer to result.
     */
    fun isPurchased(currentPurchase: Purchase, result: (Boolean) -> Unit) {
        // result runs later, from the query callback. For example, if the list holds orders A and
        // B and currentPurchase has order B, the loop stops at B and passes true; an empty list
        // passes false.
        queryPurchase { purchasesList ->
            var returnValue = false
            for (purchase in purchasesList) {
                if (purchase.orderId == currentPurchase.orderId) {
                    returnValue = true
                    break
                }
            }
            result(returnValue)
        }
    }

    private fun queryPurchase(onResult: (List<Purchase>) -> Unit) {
        // The response code is ignored, so a failed query reaches onResult with whatever list the
        // client supplies.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP).build()) { _, purchasesList -> onResult(purchasesList) }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: MutableList<Purchase>?) {
        ODKLog.d(tag, "onPurchasesUpdated responseCode[${billingResult.responseCode}]")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchaseList != null) {
                    // Only the first purchase in the list is reported, together with the OK code;
                    // a null list reports OK with no purchase.
                    val purchase: Purchase = purchaseList[0]
                    purchaseResultLiveData.postValue(PurchaseResult(billingResult.responseCode, purchase))
                } else {
                    purchaseResultLiveData.postValue(PurchaseResult(billingResult.responseCode, null))
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> { // 7
                // consume every owned in-app item so it can be bought again
                queryPurchase { purchasesList ->
                    for (purchase in purchasesList) {
                        consumePurchase(purchase)
                    }
                }
                // This post happens right away, before the asynchronous query and consumes finish,
                // so observers see the code while the items are still owned.
                purchaseResultLiveData.postValue(PurchaseResult(billingResult.responseCode, null))
            }
            else -> {
                purchaseResultLiveData.postValue(PurchaseResult(billingResult.responseCode, null))
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            ODKLog.e(tag,"onBillingSetupFinished response [${billingResult.responseCode}] message [${billingResult.debugMessage}]")
            // A failed setup triggers another connection attempt, unless billing is unavailable on
            // this device (no store): another attempt would get the same answer.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) connectToService()
        } else {
            ODKLog.d(tag,"onBillingSetupFinished successful")
        }
    }

    override fun onBillingServiceDisconnected() {
        ODKLog.d(tag,"onBillingServiceDisconnected")
        // Reconnects at once on every disconnect, with no delay or attempt limit.
        connectToService()
    }
}
