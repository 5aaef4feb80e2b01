/*
 * Runs a pay-per-view purchase as a chain of steps: fetch product details, create a server order,
 * launch the store purchase, then consume it and report the payment. The billing and order
 * repositories do the work and publish their results through LiveData, which this view model
 * exposes to the screen. The order id, product details and purchase are kept in fields so later
 * steps can use data from earlier ones. init must run first, because the billing repository and
 * its LiveData are only assigned there.
 */
package com.velvetia.android.billing

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.PurchaseResult
import com.velvetia.android.model.response.OrderInfoModel
import com.velvetia.android.model.result.GeneralResult
import com.velvetia.android.repositories.BillingRepository
import com.velvetia.android.repositories.OrderRepository
import com.velvetia.android.utils.Utils

import kotlinx.coroutines.launch

class PPVBillingViewModel : ViewModel() {
    private val tag = javaClass.simpleName
    private val orderRepository = OrderRepository()

    private lateinit var billingRepository: BillingRepository
    /**
     * Assigned in init; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var purchaseResultLiveData: MutableLiveData<PurchaseResult>

    lateinit var skuDetailsLiveData: MutableLiveData<SkuDetails>
    val orderResultLiveData: MutableLiveData<OrderInfoModel?> = orderRepository.orderResultLiveData
    val paymentResultLiveData: MutableLiveData<GeneralResult> =
        orderRepository.paymentResultLiveData

    // State kept between the order, purchase and payment update steps.
    private var orderId: String? = null
    private lateinit var purchase : Purchase
    private lateinit var skuDetails : SkuDetails

    fun init(context: Context) {
        ODKLog.d(tag, "init")
        initializeBillingRepository(context)
    }

    private fun initializeBillingRepository(context: Context) {
        billingRepository = BillingRepository(context)
        skuDetailsLiveData = billingRepository.skuDetailsLiveData
        purchaseResultLiveData = billingRepository.purchaseResultLiveData
        billingRepository.startDataSourceConnections()
    }

    fun handleRequestOrderResult(orderInfoModel: OrderInfoModel) {
        // The result is ignored unless requestOrder has already stored skuDetails.
        if(isReadyForRequestPurchase(orderInfoModel)) {
            ODKLog.d(tag, "Request Order Successful order id -> " + orderInfoModel.order_id)
            // Saved so that handlePurchaseUpdateResult can send it with the payment update.
            orderId = orderInfoModel.order_id
            billingRepository.requestPurchase(skuDetails)
        }
    }

    private fun isReadyForRequestPurchase(orderInfoModel: OrderInfoModel?) : Boolean {
        return orderInfoModel != null && this::skuDetails.isInitialized
    }

    fun handlePurchaseUpdateResult(purchase: Purchase) {
        this.purchase = purchase
        // Consumption does not depend on skuDetails; only the payment report below does.
        consumePurchase(purchase)
        if(this::skuDetails.isInitialized)
            // orderId is still null here if no order result was handled first.
            orderRepository.updatePaymentsInfo(orderId, purchase, skuDetails)
    }

    fun requestProductDetails(priceId: String) {
        ODKLog.d(tag, "requestProductDetails priceId[$priceId]")
        viewModelScope.launch {
            billingRepository.querySkuDetails(priceId)
        }
    }

    fun isPurchased() : Boolean {
        // True once any purchase update has been received, even if the payment report was skipped.
        return this::purchase.isInitialized
    }

    private fun consumePurchase(purchase: Purchase) {
        ODKLog.d(tag, "consumePurchase")
        billingRepository.consumePurchase(purchase)
    }

    fun requestOrder(orderId: String, skuDetails: SkuDetails) {
        ODKLog.d(tag, "requestOrder with SkuDetails")
        this.skuDetails = skuDetails
        // Converts micros to a decimal string, e.g. 1990000 becomes 1.99 and is sent as "1.99".
        val amount = (skuDetails.priceAmountMicros.toFloat() / 1000000).toString()
        val currency = skuDetails.priceCurrencyCode
        val location = Utils.getIPAddress()
        val receiptIndex = 1

        orderRepository.requestOrder(
            "android",
            "phone",
            amount,
            currency,
            location,
            orderId,
            receiptIndex,
        )
    }



    override fun onCleared() {
        super.onCleared()
        ODKLog.d(tag, "onCleared")
        orderRepository.clear()
        // Closes the billing connections that init opened.
        billingRepository.endDataSourceConnections()
    }
}
