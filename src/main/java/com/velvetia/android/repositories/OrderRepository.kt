/*
 * Creates an order on the server and later reports a completed billing purchase for it, exposing
 * each outcome through LiveData. requestOrder posts the order body, or null on any failure, to
 * orderResultLiveData. updatePaymentsInfo posts a GeneralResult success flag to
 * paymentResultLiveData. Both subscriptions are collected in one CompositeDisposable reached
 * through a getter that replaces it once disposed. This way clear() cancels everything in flight,
 * and the repository can still start new requests afterwards.
 */
package com.velvetia.android.repositories

import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.OrderInfoModel
import com.velvetia.android.model.result.GeneralResult
import com.velvetia.android.network.APIHelper
import com.velvetia.android.network.NetworkServiceGenerator
import com.velvetia.android.utils.Utils
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

class OrderRepository {

    private val tag                       = javaClass.simpleName
    /**
     * Only clear() reads this directly; the request methods go through compositeDisposablePrivate
     * so they never add to a disposed container.
     */
    private var compositeDisposable       = CompositeDisposable()
    val orderResultLiveData               = MutableLiveData<OrderInfoModel?>()
    val paymentResultLiveData             = MutableLiveData<GeneralResult>()

    // Recreates the container once it has been disposed so new requests can still be tracked
    private val compositeDisposablePrivate: CompositeDisposable
        get() {
            // In RxJava 2, adding to a disposed CompositeDisposable disposes the new item at once.
            // Without this swap, every request after clear() would be cancelled immediately.
            if (compositeDisposable.isDisposed) {
                compositeDisposable = CompositeDisposable()
            }

            return compositeDisposable
        }

    fun requestOrder(platformType: String, appType: String, orderAmount: String, orderCurrency: String, remoteIp: String,
                     orderProductId: String, orderQuantity: Int) {
        ODKLog.d(tag, "requestOrder platformType[$platformType], appType[$appType], orderAmount[$orderAmount], " +
                "orderCurrency[$orderCurrency], remoteIp[$remoteIp], orderProductId[$orderProductId], orderQuantity[$orderQuantity]")

        val disposable = APIHelper
            .call(NetworkServiceGenerator.api.requestOrder(platformType, appType, orderAmount, orderCurrency, remoteIp, orderProductId, orderQuantity.toString()))
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // body() can itself be null, so observers also get null for an empty 2xx body,
                    // not only for failures.
                    orderResultLiveData.postValue(response.body())
                } else {
                    ODKLog.e(tag, "requestOrder failed")
                    orderResultLiveData.postValue(null)
                }
            }, { throwable ->
                ODKLog.e(tag, "requestOrder failed", throwable)
                orderResultLiveData.postValue(null)
            })
        compositeDisposablePrivate.add(disposable)
    }

    fun updatePaymentsInfo(orderId: String?, purchase: Purchase, skuDetails: SkuDetails) {
        ODKLog.d(tag, "updatePaymentsInfo")

        // The price is converted from micros to a decimal string, so 1990000 micros / 1000000
        // gives 1.99, sent as "1.99".
        val disposable  = APIHelper.call(
            NetworkServiceGenerator.api.updatePaymentsInfo(orderId ?: "",
                "GOOGLE",
                (skuDetails.priceAmountMicros.toFloat()/1000000).toString(),
                skuDetails.priceCurrencyCode,
                "",
                "",
                "",
                "0",
                "",
                "",
                Utils.getIPAddress(),
                generatePurchaseSignature(purchase)
            ),
            maxRetryCount = 5
        ).subscribe({ response ->
            if (response.isSuccessful) {
                // Any 2xx code counts as success; the response body is not inspected.
                paymentResultLiveData.postValue(GeneralResult(true))
            } else {
                ODKLog.e(tag, "updatePaymentsInfo failed")
                paymentResultLiveData.postValue(GeneralResult(false))
            }
        }, { throwable ->
            ODKLog.e(tag, "updatePaymentsInfo failed ", throwable)
            paymentResultLiveData.postValue(GeneralResult(false))
        })
        compositeDisposablePrivate.add(disposable)
    }

    // Base64 of a JSON holding the Base64 receipt and its signature
    private fun generatePurchaseSignature(purchase: Purchase): String {
        // The receipt is Base64 of the raw purchase JSON, and the JSON object holding it and the
        // signature is Base64-encoded again. NO_WRAP keeps both encodings free of line breaks.
        return JSONObject()
            .put("receipt", Base64.encodeToString(purchase.originalJson.toByteArray(), Base64.NO_WRAP))
            .put("signature", purchase.signature)
            .toString().toByteArray().let {
                answers -> Base64.encodeToString(answers, Base64.NO_WRAP)
            }
    }

    fun clear() {
        ODKLog.d(tag, "clear")
        // Uses the backing field rather than the getter, so clearing never creates a fresh
        // container just to dispose it.
        if (!compositeDisposable.isDisposed) {
            ODKLog.d(tag, "dispose")
            compositeDisposable.dispose()
        }
    }
}
