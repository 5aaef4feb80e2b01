/*
 * Runs the Google Play subscription flow for the UI and publishes each stage as a StateFlow, with
 * failures reported through the inherited errorState. Creating the view model opens the billing
 * connection, and processSubscription refuses to start a purchase until billingConnected is true.
 * The billing client reports purchase results back through onPurchasesUpdated, because the view
 * model passes itself as the listener. That callback sends the token to the backend through
 * checkoutPurchase, which retries failed calls using a retry counter shared across every checkout.
 * requestCurrentSubscription fills _currentPurchase, and a non-null value makes later checkouts
 * use the update endpoint, so the current subscription should be queried before a purchase starts.
 */
package com.velvetia.android.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.gson.Gson
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.PurchaseToken
import com.melleto.networkservice.model.SubscriptionProduct
import com.melleto.networkservice.response.BaseResponse
import com.melleto.networkservice.response.DefaultResponse
import com.velvetia.android.R
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.repository.BillingRepository
import com.velvetia.android.util.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

class SubscriptionsViewModel(
    private val repository: BillingRepository,
    userRepository: AuthRepository,
) : AuthenticationViewModel(userRepository), PurchasesUpdatedListener {

    override val tag: String = SubscriptionsViewModel::class.java.simpleName

    /**
     * Null means the connection result is not known yet, true means the client is ready, and false
     * means it disconnected or failed; processSubscription treats null and false the same and
     * blocks.
     */
    private val _billingConnected = MutableStateFlow<Boolean?>(null)
    val billingConnected: StateFlow<Boolean?>
        get() = _billingConnected

    private val _subscriptionProducts = MutableStateFlow<List<SubscriptionProduct>>(emptyList())
    val subscriptionProducts: StateFlow<List<SubscriptionProduct>>
        get() = _subscriptionProducts

    /**
     * Holds the first purchase returned by requestCurrentSubscription; while it is non-null,
     * onPurchasesUpdated checks out with isUpdate = true.
     */
    private val _currentPurchase= MutableStateFlow<Purchase?>(null)
    val currentPurchase: StateFlow<Purchase?>
        get() = _currentPurchase

    /**
     * Becomes true whenever the subscription query returns a non-null result, even if that
     * result's purchasesList is empty.
     */
    private val _hasCurrentSubscription = MutableStateFlow(false)
    val hasCurrentSubscription: StateFlow<Boolean>
        get() = _hasCurrentSubscription

    /**
     * Set to true when a purchase update arrives with items, and back to false when
     * processSubscription starts or when clearSubscribing is called.
     */
    private val _subscribing = MutableStateFlow(false)
    val subscribing: StateFlow<Boolean>
        get() = _subscribing

    /**
     * Null while a checkout is pending or after a reset, true once the backend accepts the token,
     * and false only after all retries are used up.
     */
    private val _checkoutSuccess = MutableStateFlow<Boolean?>(null)
    val checkoutSuccess: StateFlow<Boolean?>
        get() = _checkoutSuccess

    private val _subscriptionRestored = MutableStateFlow(false)
    val subscriptionRestored: StateFlow<Boolean>
        get() = _subscriptionRestored

    /**
     * Shared by every checkout call, including retries launched from different coroutines; it
     * resets to 0 on success or once the retry limit is reached.
     */
    private var checkoutRetryCount = 0

    init {
        // The connection opens when the view model is created and is closed again in onCleared.
        startConnection()
    }

    fun requestSubscriptionsProductList(context: Context) {
        Logger.debug(tag, "requestSubscriptionsProductList")
        viewModelScope.launch {
            try {
                val response = repository.fetchSubscriptionProducts()
                if (response.isSuccessful) {
                    // A successful response with a null body leaves the current product list
                    // unchanged.
                    response.body()?.let {
                        _subscriptionProducts.value = it.result
                    }
                } else {
                    // A non-2xx response is handed to the inherited error handler; exceptions take
                    // the handleException path below instead.
                    handleResponseError(
                        context,
                        "[SubscriptionsProductList Request Error]",
                        response as Response<BaseResponse>
                    )
                }
            } catch (e: Throwable) {
                handleException(
                    context,
                    "[SubscriptionsProductList Request Error  with Exception]",
                    ErrorCode.Location.REQUEST_SUBSCRIPTIONS_PRODUCT_LIST,
                    e
                )
            }
        }
    }

    fun clearSubscribing() {
        _subscribing.value = false
    }

    fun clearSubscriptionRestored() {
        _subscriptionRestored.value = false
    }

    /**
     * Returns true when it has scheduled another attempt, and false when the limit is reached.
     * Trace: the first attempt fails at count 0, so the count becomes 1 and a retry runs. Counts 1
     * and 2 each allow one more retry. At count 3 the counter resets and false is returned. That
     * gives four attempts in total with about 1.5 s of delay. checkoutPurchase only launches a
     * coroutine, so true means a retry started, not that it succeeded.
     */
    private suspend fun retryCheckoutPurchase(
        purchaseToken: String,
        isUpdate: Boolean,
    ): Boolean {
        Logger.debug(tag, "retryCheckoutPurchase checkoutRetryCount[$checkoutRetryCount]")
        return if (checkoutRetryCount < 3) {
            delay(500)
            // The counter rises only after the delay, so a call that overlaps this one during the
            // 500 ms wait still sees the old count.
            checkoutRetryCount++
            checkoutPurchase(purchaseToken, isUpdate)
            true
        } else {
            checkoutRetryCount = 0
            false
        }
    }

    private fun startConnection() {
        Logger.debug(tag, "startConnection")
        // Passes this as the purchase listener, so purchase results come back to
        // onPurchasesUpdated; the three callbacks set billingConnected and report failures.
        repository.startConnection2(
            this,
            onBillingClientReady = {
                Logger.debug(tag, "startConnection successful")
                _billingConnected.value = true
            },
            onBillingServiceDisconnected = {
                _billingConnected.value = false
                val errorMessage =
                    "[$tag] onBillingServiceDisconnected. retried 3 times but all failed. ${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}"
                Logger.error(
                    tag,
                    errorMessage,
                    false,
                    Throwable(errorMessage),
                    Logger.buildReport(
                        message = errorMessage
                    )
                )
                errorState.value = ErrorModel(
                    title = "GOOGLE_PLAY_SERVICE_UNAVAILABLE",
                    errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}"
                )
            },
            onBillingConnectionFailed = { billingResult ->
                _billingConnected.value = false
                val errorMessage =
                    "[$tag] onBillingConnectionFailed. response code: ${billingResult.responseCode}, debug message: ${billingResult.debugMessage}"
                Logger.error(
                    tag,
                    errorMessage,
                    false,
                    Throwable(errorMessage),
                    Logger.buildReport(
                        message = errorMessage
                    )
                )
                errorState.value = ErrorModel(
                    title = "GOOGLE_PLAY_SERVICE_UNKNOWN",
                    message = billingResult.debugMessage,
                    errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}.${billingResult.responseCode}"
                )
            }
        )
    }

    /**
     * Handles only the first purchase in the list, and whether it is an update depends on
     * _currentPurchase at the moment the callback runs.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchase: MutableList<Purchase>?) {

        Logger.debug(
            tag,
            "onPurchasesUpdated billingResult.responseCode [${billingResult.responseCode}] purchase[$purchase]"
        )
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK code with a null or empty list cannot be checked out, so it is reported as
                // a Google Play failure.
                if (!purchase.isNullOrEmpty()) {
                    viewModelScope.launch {
                        val purchaseItem = purchase[0]

                        Logger.warn(tag, "purchase [${purchaseItem}]")
                        Logger.warn(tag, "_currentSubscription.value [${_currentPurchase.value}]")
                        _subscribing.value = true
                        checkoutPurchase(purchaseItem.purchaseToken, _currentPurchase.value != null)
                    }

                } else {
                    val errorMessage = "[$tag] onPurchasesUpdated Error [${billingResult.responseCode}]"
                    Logger.error(
                        tag,
                        errorMessage,
                        false,
                        Throwable(errorMessage),
                        Logger.buildReport(
                            message = errorMessage
                        )
                    )
                    errorState.value = ErrorModel(
                        title = "GOOGLE_PLAY_FAILED",
                        errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}.${billingResult.responseCode}"
                    )
                }
            }
            // Cancellation and already-owned results only log; they change no state and start no
            // checkout.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Logger.debug(tag, "USER_CANCELED")
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Logger.debug(tag, "ITEM_ALREADY_OWNED")
            }
            else -> {
                // Handle any other error codes.
                errorState.value = ErrorModel(
                    title = "GOOGLE_PLAY_FAILED",
                    errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}.${billingResult.responseCode}"
                )
            }
        }
    }

    fun checkoutPurchase(purchaseToken: String, isUpdate: Boolean) {
        // Reset to null on every call, including retries, so observers see a pending state until
        // the final outcome.
        _checkoutSuccess.value = null
        Logger.debug(
            tag,
            "checkoutPurchase purchaseToken[$purchaseToken] isUpdate[$isUpdate]"
        )
        viewModelScope.launch {
            try {
                // When isUpdate is true the token goes to the update endpoint, otherwise to the
                // new-purchase endpoint; both are wrapped in the same PurchaseToken.
                val response = if (isUpdate) repository.checkoutPurchaseUpdate2(
                    PurchaseToken(purchaseToken)
                ) else repository.checkoutPurchase2(PurchaseToken(purchaseToken))
                Logger.debug(tag, "checkoutPurchase response[$response]")
                if (response.isSuccessful) {
                    _checkoutSuccess.value = true
                    checkoutRetryCount = 0
                } else {
                    val errorMessage = "[$tag] checkoutPurchase error"
                    Logger.error(
                        tag,
                        errorMessage,
                        false,
                        Throwable(errorMessage),
                        Logger.buildReport(
                            message = errorMessage
                        )
                    )
                    // The error body is read only once retries are exhausted, so a retried failure
                    // raises no error of its own.
                    if (!retryCheckoutPurchase(purchaseToken, isUpdate)) {
                        response.errorBody()?.let {
                            // A body that cannot be parsed becomes null and falls through to the
                            // generic GOOGLE_PLAY_FAILED error.
                            val errorResponse = runCatching { Gson().fromJson(it.string(), DefaultResponse::class.java) }.getOrNull()
                            val errorResponseMessage = "[$tag] checkoutPurchase errorResponse[$errorResponse]"
                            Logger.error(
                                tag,
                                errorResponseMessage,
                                false,
                                Throwable(errorResponseMessage),
                                Logger.buildReport(
                                    message = errorResponseMessage
                                )
                            )
                            if (errorResponse != null && !errorResponse.messages.isNullOrEmpty()) {
                                // Each message entry is assigned to errorState in turn, so the
                                // last entry is the value left there.
                                errorResponse.messages.forEach { (_, messages) ->
                                    errorState.value = ErrorModel(
                                        title = errorResponse.title,
                                        messages,
                                        errorResponse.code
                                    )
                                }
                            } else {
                                errorState.value = ErrorModel(
                                    title = "GOOGLE_PLAY_FAILED",
                                    errorCode = "${ErrorCode.Location.CHECKOUT_PURCHASE.code}.${ErrorCode.Type.UNKNOWN_ERROR.code}"
                                )
                            }
                        }
                        // Set even when the error body is null, in which case no errorState is
                        // raised for this failure.
                        _checkoutSuccess.value = false
                    }
                }
            } catch (e: Throwable) {
                // A thrown exception uses the same retry budget as a failed response; only after
                // the last attempt are success set to false and the error raised.
                if (!retryCheckoutPurchase(purchaseToken, isUpdate)) {
                    _checkoutSuccess.value = false
                    val errorMessage = "[$tag] checkoutPurchase error [${e}]"
                    Logger.error(
                        tag,
                        errorMessage,
                        false,
                        Throwable(errorMessage),
                        Logger.buildReport(
                            message = errorMessage
                        )
                    )
                    errorState.value = ErrorModel(
                        title = "GOOGLE_PLAY_FAILED",
                        errorCode = "${ErrorCode.Location.CHECKOUT_PURCHASE.code}.${ErrorCode.Type.UNKNOWN_ERROR.code}"
                    )
                }
            }
        }
    }

    /**
     * Starts the purchase only when billing is connected; the result comes back asynchronously
     * through onPurchasesUpdated, not from this call.
     */
    fun processSubscription(
        activity: Activity,
        subscriptionProduct: SubscriptionProduct,
        currentSubscription: Purchase?,
        uuid: String
    ) {
        if (_billingConnected.value == true) {
            Logger.debug(tag, "requestSubscriptionList")
            // Cleared before launching, so subscribing turns true only once a purchase update
            // arrives.
            _subscribing.value = false
            viewModelScope.launch {
                repository.processSubscription(
                    activity,
                    subscriptionProduct,
                    currentSubscription,
                    uuid
                )
            }
        } else {
            val errorMessage = "[$tag] Subscription Process Error"
            Logger.error(
                tag,
                errorMessage,
                false,
                Throwable(errorMessage),
                Logger.buildReport(
                    message = errorMessage
                )
            )
            // The error title and message come from string resources, so the activity is needed
            // here and not only for launching the flow.
            errorState.value = ErrorModel(
                title = activity.getString(R.string.error_mobile_subscription_error_title),
                message = activity.getString(R.string.error_mobile_subscription_error_msg),
                errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.PROCESS_SUBSCRIPTIONS.code}"
            )
        }
    }

    override fun onCleared() {
        Logger.debug(tag, "onCleared()")
        // The billing connection is ended before the base class clears the view model.
        repository.endConnection()
        super.onCleared()
    }

    /**
     * Pass shouldHandleOwned as true for a restore flow; only then is a found purchase marked as
     * restored and a failed query reported.
     */
    fun requestCurrentSubscription(context: Context, shouldHandleOwned: Boolean = false) {
        Logger.debug(tag, "requestCurrentSubscription")
        // All four flows are reset before the query, so observers see a cleared state while it
        // runs and a stale subscription never stays visible.
        _subscriptionRestored.value = false
        _currentPurchase.value = null
        _hasCurrentSubscription.value = false
        _checkoutSuccess.value = null
        viewModelScope.launch {
            val currentPurchaseResult = repository.queryCurrentSubscription()
            Logger.debug(tag, "currentPurchaseResult [$currentPurchaseResult]")
            // A null result is treated as a failed query. A non-null result with an empty list
            // sets hasCurrentSubscription to true but leaves _currentPurchase null.
            if (currentPurchaseResult != null) {
                _hasCurrentSubscription.value = true
                if (currentPurchaseResult.purchasesList.isNotEmpty()) {
                    // Only the first purchase is kept, and it decides whether later checkouts go
                    // to the update endpoint.
                    val currentSubscription = currentPurchaseResult.purchasesList[0]
                    _currentPurchase.value = currentSubscription

                    if (shouldHandleOwned) {
                        _subscriptionRestored.value = true
                    }
                }
            } else if (shouldHandleOwned) {
                val errorMessage = "[$tag] CurrentSubscription Request Error"
                Logger.error(
                    tag,
                    errorMessage,
                    false,
                    Throwable(errorMessage),
                    Logger.buildReport(
                        message = errorMessage
                    )
                )
                // Errors are surfaced only when shouldHandleOwned is true; otherwise a failed
                // query just leaves the flows in their reset state.
                errorState.value = ErrorModel(
                    title = context.getString(R.string.error_mobile_subscription_error_title),
                    message = context.getString(R.string.error_mobile_subscription_error_msg),
                    errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.REQUEST_CURRENT_SUBSCRIPTIONS.code}"
                )
            }
        }
    }
}
