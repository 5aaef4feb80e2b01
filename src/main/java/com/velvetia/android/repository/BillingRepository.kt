/*
 * BillingRepository connects to Google Play Billing for subscriptions and in-app products, and
 * passes purchase data to the app's backend API. startConnection2 builds and stores a
 * BillingClient. The query, launch and consume methods then run against that stored client. When
 * no client exists, queryInAppPurchases and consumePurchase throw, while the other client-based
 * methods yield null, an empty list or nothing. A subscription change in processSubscription looks
 * up the product's offer token, picks a replacement mode by comparing the old and new product ids,
 * and launches the purchase flow. The connection listener and endConnection share the retryCount
 * and connected fields.
 */
package com.velvetia.android.repository

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.melleto.networkservice.model.PurchaseToken
import com.melleto.networkservice.model.SubscriptionProduct
import com.melleto.networkservice.model.SubscriptionProductId
import com.melleto.networkservice.request.CheckoutRequest
import com.melleto.networkservice.response.BaseResponse
import com.melleto.networkservice.response.CheckoutResponse
import com.melleto.networkservice.response.RenewalResponse
import com.melleto.networkservice.response.SubscriptionsProductListResponse
import com.velvetia.android.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class BillingRepository(context: Context): ApiRepository(context) {
    private val tag: String = BillingRepository::class.java.simpleName

    /**
     * Counts reconnect attempts since the last successful setup. It is reset to 0 on an OK setup,
     * and retryStartConnection stops retrying once it reaches 3.
     */
    private var retryCount = 0
    /**
     * Within this class it is set true only on a successful setup and cleared only by
     * endConnection. A service disconnect leaves it unchanged.
     */
    var connected = false

    /**
     * Stays null until startConnection2 first runs, and is null again after endConnection has
     * acted.
     */
    private var billingClient: BillingClient? = null

    /**
     * Yields null when no client has been created.
     */
    fun launchBillingFlow(activity: Activity, billingFlowParams: BillingFlowParams): BillingResult? = billingClient?.launchBillingFlow(activity, billingFlowParams)

    /**
     * Method for upgrade / repurchase / downgrade
     */
    suspend fun processSubscription(activity: Activity, product: SubscriptionProduct, purchases: Purchase?, obfuscatedAccountId: String) {
        // A null purchase means a plain purchase: no update params are built, so the flow replaces
        // nothing.
        Logger.debug(tag, "currentSubscription list [$purchases]")

        val billingParams =
            purchases?.let {
                // The old purchase token tells Play which subscription is being replaced.
                // getProrationMode decides how the charge carries over.
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(it.purchaseToken)
                    .setSubscriptionReplacementMode(getProrationMode(it, product))
                    .build()
            }

        Logger.debug(tag, "product id, code [${product.productId}][${product.productCode}]")

        // The offer list comes from queryProductDetails, which matches productCode against base
        // plan ids. If nothing matches, the list is empty and is still passed to the builder.
        val builder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    queryProductDetails(product.productId.value ?: "", product.productCode)
                )
                .setObfuscatedAccountId(obfuscatedAccountId)
        billingParams?.let { builder.setSubscriptionUpdateParams(billingParams) }
        val flowParams = builder.build()

        // The result is only logged here. The actual purchase outcome reaches the
        // PurchasesUpdatedListener given to startConnection2.
        val billingResult = launchBillingFlow(activity, flowParams)
        Logger.debug(tag, "billingResult [${billingResult?.responseCode}]")
    }

    // query the current subscription
    suspend fun queryCurrentSubscription(): PurchasesResult? {
        Logger.debug(tag, "queryCurrentSubscription")
        // Returns null without a client. Otherwise it lists the owned purchases of the
        // subscription type only.
        return billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
    }

    // get ProductDetails to launch billing flow
    private suspend fun queryProductDetails(id: String, code: String?): List<ProductDetailsParams> {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            )
            .build()

        // Stays empty when there is no client or when no offer passes the filter below.
        val result = mutableListOf<ProductDetailsParams>()
        billingClient?.let {
            val productDetailsResult = withContext(Dispatchers.IO) {
                Logger.debug(tag, "queryProductDetails")
                it.queryProductDetails(params)
            }
            Logger.debug(tag, "ProductDetailsResponseListener billingResult[${productDetailsResult.billingResult}] productDetailsResult.productDetailsList.size [${productDetailsResult.productDetailsList?.size}]")
            productDetailsResult.productDetailsList?.forEach { productDetail ->
                Logger.debug(tag, "[${productDetail.productId}][${productDetail.productType}][${productDetail.subscriptionOfferDetails}][${productDetail.description}]")

                val offerDetailsList = productDetail.subscriptionOfferDetails as List<ProductDetails.SubscriptionOfferDetails>
                offerDetailsList.forEach { offerDetails ->
                    Logger.debug(tag, "offerId[${offerDetails.offerId}], basePlanId[${offerDetails.basePlanId}], offerToken[${offerDetails.offerToken}]")
                    // An offer is kept only if its basePlanId equals code. When the product has
                    // several offers, a kept offer also needs a non-null offerId. The size counts
                    // offers from every base plan, not just matching ones. Example: offers [plan
                    // "a", offerId null] and [plan "b", offerId null] with code "a" give size 2
                    // and a null offerId, so nothing is added. Every matching offer is added, so
                    // several entries are possible.
                    offerDetails.takeIf {
                        code == it.basePlanId && (offerDetailsList.size == 1
                                || (offerDetailsList.size > 1 && offerDetails.offerId != null))
                    }?.let {
                        result.add(ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetail)
                            .setOfferToken(offerDetails.offerToken)
                            .build())
                    }
                }
            }
        }
        return result
    }

    // get ProductDetails for in app product
    suspend fun queryInAppProductDetails(id: String, query: (ProductDetailsResult) -> Unit) {
        // When no client exists, the callback is never invoked.
        billingClient?.let {
            val productList: List<QueryProductDetailsParams.Product> = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build())
            val queryBuilder = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)

            val detailsResult = withContext(Dispatchers.IO) {
                it.queryProductDetails(queryBuilder.build())
            }
            // Runs after withContext returns, so the callback executes back on the caller's
            // dispatcher rather than on IO.
            query(detailsResult)
        }
    }

    // query the purchased in app product
    suspend fun queryInAppPurchases(): PurchasesResult {
        // Throws instead of returning null, unlike queryCurrentSubscription.
        val bc = billingClient ?: throw IllegalStateException("BillingClient is null. Call startConnection() first")

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        return bc.queryPurchasesAsync(params)
    }

    suspend fun fetchSubscriptionProducts(): Response<SubscriptionsProductListResponse> {
        return createApiService().requestSubscriptionsProductList("", true, "google")
    }

    suspend fun fetchRenewalInfo(): Response<RenewalResponse> = createApiService().requestRenewalInfo()

    /**
     * Allows up to three retries between successful setups. With retryCount going 0→1→2→3 across
     * three retries, the fourth consecutive failure calls exceeded instead. The callbacks are
     * passed through unchanged so the new attempt reports to the same caller.
     */
    private fun retryStartConnection(purchasesUpdatedListener: PurchasesUpdatedListener, onConnect: () -> Unit, onDisconnect: () -> Unit, onFailed: (BillingResult) -> Unit, exceeded: () -> Unit) {
        if (retryCount < 3) {
            retryCount++
            startConnection2(purchasesUpdatedListener, onConnect, onDisconnect, onFailed)
        } else {
            exceeded()
        }
    }

    // 1 Start Connection & Query methods
    fun startConnection2(purchasesUpdatedListener: PurchasesUpdatedListener, onBillingClientReady: () -> Unit, onBillingServiceDisconnected: () -> Unit, onBillingConnectionFailed: (BillingResult) -> Unit) {
        // A client that exists but is not ready does not return early. A new client is built below
        // and simply replaces it in the field.
        billingClient?.let {
            if (it.isReady) {
                // Reuse the client when it is already connected.
                onBillingClientReady()
                return
            }
        }

        Logger.debug(tag, "startConnection")

        val bsListener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logger.debug(tag, "onBillingSetupFinished [${billingResult.responseCode}]")
                // Any non-OK setup code counts as a failure. It triggers a retry, and once retries
                // run out it reports this specific BillingResult through
                // onBillingConnectionFailed.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    connected = true
                    retryCount = 0
                    onBillingClientReady()
                } else {
                    retryStartConnection(purchasesUpdatedListener, onBillingClientReady, onBillingServiceDisconnected, onBillingConnectionFailed) { onBillingConnectionFailed(billingResult) }
                }
            }

            override fun onBillingServiceDisconnected() {
                Logger.error(
                    tag,
                    "[BillingRepository] onBillingServiceDisconnected",
                    throwable = Throwable("[BillingRepository] onBillingServiceDisconnected"),
                    report = Logger.buildReport(message = "[BillingRepository] onBillingServiceDisconnected"),
                    context = context
                )
                // Disconnects draw on the same retry budget as failed setups. After three retries,
                // the caller gets onBillingServiceDisconnected.
                retryStartConnection(purchasesUpdatedListener, onBillingClientReady, onBillingServiceDisconnected, onBillingConnectionFailed) { onBillingServiceDisconnected() }
            }
        }

        // The purchasesUpdatedListener is attached here, so it receives the results of every flow
        // started through this client.
        val client = BillingClient
            .newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        client.startConnection(bsListener)
        // The field is set right after startConnection, so other methods can see this client
        // before setup finishes, while isReady is still false.
        billingClient = client
    }


    // 3 checkout related methods
    suspend fun checkout2(orderNumber: String, purchase: Purchase): Response<CheckoutResponse> = createApiService().checkout(orderNumber, CheckoutRequest(encodePurchaseReceipt(purchase)))

    /**
     * This method and checkoutPurchaseUpdate2 send the PurchaseToken model to the backend as
     * given, without the receipt encoding that checkout2 applies.
     */
    suspend fun checkoutPurchase2(purchaseToken: PurchaseToken): Response<BaseResponse> = createApiService().checkoutPurchase(purchaseToken)

    suspend fun checkoutPurchaseUpdate2(purchaseToken: PurchaseToken): Response<BaseResponse> = createApiService().checkoutPurchaseUpdate(purchaseToken)

    // endConnection
    fun endConnection() {
        // Acts only after a successful setup. A client whose setup never returned OK stays in the
        // field.
        if (connected) {
            connected = false
            billingClient?.endConnection()
            billingClient = null
        }
    }

    suspend fun consumePurchase(purchase: Purchase): ConsumeResult {
        val bc = billingClient
            ?: throw IllegalStateException("BillingClient is null. Call startConnection() first")

        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // Consumption runs on the IO dispatcher, and the result is returned to the caller's
        // context.
        return withContext(Dispatchers.IO) {
            bc.consumePurchase(params)
        }
    }

    // Encoded Json String for the checkout API call
    private fun encodePurchaseReceipt(purchase: Purchase): String {
        // Convert to Json String
        val jsonHashMap = JsonObject()
        // Encodes twice. First originalJson becomes Base64 inside the "receipt" property, with the
        // signature as plain text. Then the whole {"receipt":…,"signature":…} string is
        // Base64-encoded again. NO_WRAP keeps both outputs free of line breaks, and toByteArray
        // uses UTF-8.
        jsonHashMap.addProperty("receipt", Base64.encodeToString(purchase.originalJson.toByteArray(), Base64.NO_WRAP))
        jsonHashMap.addProperty("signature", purchase.signature)

        // Encode Json String
        return Base64.encodeToString(jsonHashMap.toString().toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Only the first product of the current purchase is considered. Wrapping it in quotes turns it
     * into a JSON string literal, which Gson maps onto the SubscriptionProductId enum constant.
     */
    private fun getProrationMode(purchase: Purchase, product: SubscriptionProduct): Int {
        val subscriptionProductId = Gson().fromJson<SubscriptionProductId>(
            "\"${purchase.products[0]}\"",
            SubscriptionProductId::class.java
        )
        val mode = product.productId
        Logger.debug(tag, "current product [${subscriptionProductId}] => new product[$mode]")
        // Each branch uses apply only for logging. apply returns the constant itself, so the Int
        // replacement mode is the returned value.
        return when {
            mode.ordinal > subscriptionProductId.ordinal -> {
                // Applies when the new id's ordinal is higher. split(".")[3] needs ids with at
                // least four dot-separated parts. For example, "x.y.basic.monthly" against
                // "x.y.premium.monthly" match on "monthly", which gives CHARGE_FULL_PRICE.
                // Differing fourth parts give CHARGE_PRORATED_PRICE.
                when {
                    // Compare the fourth dot-separated part of both product ids
                    mode.value.split(".")[3] == subscriptionProductId.value.split(".")[3] ->
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE.apply {
                            Logger.debug(tag, "mode [CHARGE_FULL_PRICE]")
                        }
                    else ->
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE.apply {
                            Logger.debug(tag, "mode [CHARGE_PRORATED_PRICE]")
                        }
                }
            }
            // A lower ordinal for the new id gives DEFERRED.
            mode.ordinal < subscriptionProductId.ordinal ->
                BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED.apply {
                    Logger.debug(
                        tag,
                        "mode [DEFERRED]"
                    )
                }
            else ->
                BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE.apply {
                    // Equal ordinals, meaning the same product, fall through to
                    // CHARGE_PRORATED_PRICE.
                    Logger.debug(
                        tag,
                        "error mode [CHARGE_PRORATED_PRICE]"
                    )
                }
        }
    }
}
