/*
 * Backs a program detail screen: it loads one program, toggles its bookmark, pages its episodes as
 * two groups, and runs a one-time Google Play purchase that ends in a server checkout. Results go
 * out through StateFlows and one LiveData, and failures go to errorState and unauthorizedState,
 * which it shares with AuthenticationViewModel. requestProgram has to succeed first, because
 * productCode is read from the stored program. The purchase path runs onTierSelected, then
 * doQueryPrice, startPurchaseProcess, purchasesUpdatedListener, consumePurchase and
 * requestCheckout. Along the way, the set of pending product codes in dataStore gains the code
 * when a purchase is left pending or checkout fails, and loses it once the purchase is settled.
 */
package com.velvetia.android.viewmodel

import android.app.Activity
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.gson.Gson
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.repository.BillingRepository
import com.velvetia.android.repository.FavoritesRepository
import com.velvetia.android.repository.ProgramRepository
import com.velvetia.android.util.Logger
import com.velvetia.android.util.addPendingPurchase
import com.velvetia.android.util.getPendingPurchases
import com.velvetia.android.util.removePendingPurchase
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.ProgramModel
import com.melleto.networkservice.response.BaseResponse
import com.melleto.networkservice.response.CheckoutResponse
import com.melleto.networkservice.response.DefaultResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * userRepository is not kept as a field; it is only handed to AuthenticationViewModel.
 */
class ProgramViewModel(
    private val favoritesRepository: FavoritesRepository,
    private val programRepository: ProgramRepository,
    private val billingRepository: BillingRepository,
    private val dataStore: DataStore<Preferences>,
    userRepository: AuthRepository
) : AuthenticationViewModel(userRepository) {
    override val tag: String = ProgramViewModel::class.java.simpleName

    /**
     * Set from isFavorite when a program is fetched, then flipped by successful bookmark add or
     * remove calls.
     */
    private val _favoriteState = MutableStateFlow(false)
    val favoriteFlow: StateFlow<Boolean> = _favoriteState

    /**
     * Goes true after each successful bookmark change and back to false when the timer from
     * scheduleTimer fires.
     */
    private val _favoritePopupState = MutableStateFlow(false)
    val favoritePopupFlow: StateFlow<Boolean> = _favoritePopupState

    /**
     * Starts as ProgramModel.empty, so productCode is null until requestProgram stores a program
     * with a ppv entry.
     */
    private val _programState = MutableStateFlow(ProgramModel.empty)
    val programFlow: StateFlow<ProgramModel> = _programState

    // Product codes of purchases that are still pending checkout.
    val pendingPurchaseIds: Flow<Set<String>> = dataStore.getPendingPurchases()

    /**
     * True once the purchase counts as done. That happens when checkout returns a result, when
     * checkout fails with a code accepted by isCheckoutError, or when the fetched program reports
     * payPerView as purchased. requestProgram and resetProcessingState can set it back to false.
     */
    private val _processingState = MutableStateFlow(false)
    val processingFlow: StateFlow<Boolean> = _processingState

    /**
     * Both queries start from a default EpisodeKindItem and are replaced only by loadEpisodes.
     */
    private val _seriesQuery = MutableStateFlow(EpisodeKindItem())
    private val _trailerQuery = MutableStateFlow(EpisodeKindItem())

    /**
     * Filled by doQueryPrice from the first returned product; startPurchaseProcess does nothing
     * while it is still null.
     */
    private var productDetails: ProductDetails? = null

    private val _priceData = MutableLiveData<String?>(null)
    val priceData: LiveData<String?> = _priceData

    private var tierId: String? = null

    /**
     * flatMapLatest drops the previous paging flow each time _seriesQuery gets a new value, so
     * collectors only see pages for the latest slug and kind filter.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val seriesEpisodes: Flow<PagingData<Episode>> =
        _seriesQuery.flatMapLatest { programRepository.getEpisodes(it) }

    @OptIn(ExperimentalCoroutinesApi::class)
    val trailerEpisodes: Flow<PagingData<Episode>> =
        _trailerQuery.flatMapLatest { programRepository.getEpisodes(it) }

    /**
     * Holds only the most recently started timer, so cancelTimer can stop that one.
     */
    private var disposableTimer: Disposable? = null

    /**
     * Null while no program is loaded or the program has no ppv. Every dataStore update below is
     * skipped or returns early in that case, except in processPendingPurchase.
     */
    val productCode: String?
        get() = _programState.value.ppv?.productCode

    /**
     * Google Play calls this with the outcome of a billing flow. Only the first purchase in the
     * list is consumed. The calls are suspend functions, so they run in viewModelScope.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
                viewModelScope.launch {
                    consumePurchase(purchases[0])
                }
            } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
                Logger.debug(tag, "User canceled")
            } else if (billingResult.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
                // If the item is already owned, a new purchase cannot start, so the purchase found
                // by queryInAppPurchases goes through the same consume and checkout path. An empty
                // list ends quietly.
                viewModelScope.launch {
                    // Item is already owned: consume the existing purchase.
                    val result = billingRepository.queryInAppPurchases()
                    val purchases = result.purchasesList
                    if (purchases.isNotEmpty()) {
                        consumePurchase(purchases[0])
                    }
                }
            } else {
                // Codes are built as location.type.responseCode from ErrorCode values and the
                // billing response code; USER_CANCELED is only logged and raises no error.
                errorState.value = ErrorModel(
                    "GOOGLE_PLAY_FAILED",
                    errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}.${billingResult.responseCode}"
                )
            }
        }

    /**
     * Each group is set when either of its two kinds is present, and its query always asks for
     * both kinds joined by a comma. For example, kindList [CLIP] sets only _trailerQuery, with the
     * value "<TRAILER.value>,<CLIP.value>", and leaves _seriesQuery unchanged.
     */
    fun loadEpisodes(slug: String, kindList: List<EpisodeKind>) {
        if (kindList.contains(EpisodeKind.SERIES) || kindList.contains(EpisodeKind.ADDITIONAL)) {
            _seriesQuery.value = EpisodeKindItem(
                slug,
                EpisodeKind.SERIES.value + "," + EpisodeKind.ADDITIONAL.value
            )
        }
        if (kindList.contains(EpisodeKind.TRAILER) || kindList.contains(EpisodeKind.CLIP)) {
            _trailerQuery.value = EpisodeKindItem(
                slug,
                EpisodeKind.TRAILER.value + "," + EpisodeKind.CLIP.value
            )
        }
    }

    fun removeFromBookmark(context: Context, programSlug: String) {
        Logger.debug(tag, "removeFromBookmark [$programSlug]")
        // Clears any earlier error, so a stale message is not shown while the new request runs.
        clearError()
        viewModelScope.launch {
            try {
                val result = favoritesRepository.removeFavorite(programSlug)
                if (result.isSuccessful) {
                    Logger.debug(tag, "removeFromBookmark [$programSlug] successful")
                    _favoriteState.value = false
                    _favoritePopupState.value = true
                    // _favoritePopupState stays true for three seconds after a bookmark change, then
                    // the timer sets it back to false.
                    scheduleTimer(3)
                } else {
                    // A non-success response leaves the favorite and popup flows unchanged and
                    // hands the response to the shared error handling.
                    handleResponseError(
                        context,
                        "[Bookmark Remove Error]",
                        result
                    )
                }
            } catch (throwable: Throwable) {
                handleException(context, "[Bookmark Remove Error with Exception]",
                    ErrorCode.Location.REMOVE_FAVORITES, throwable)
            }
        }
    }

    /**
     * Reads the error body as a DefaultResponse and picks one of three outcomes. An expired token
     * raises unauthorizedState. A checkout-error code counts as a finished purchase. Anything else
     * goes to the generic response error handler with no context. A missing error body gives a
     * generic error.
     */
    private fun handleCheckoutError(
        function: String,
        result: Response<CheckoutResponse>
    ) {
        val errorBody = result.errorBody()
        if (errorBody != null) {
            // errorBody.string() consumes the body, so it can be read only once.
            val model = Gson().fromJson<DefaultResponse>(
                errorBody.string(),
                DefaultResponse::class.java
            )
            if (isTokenExpiredCode(model.code)) {
                unauthorizedState.value = true
            } else if (isCheckoutError(model.code)) {
                // The dataStore write is a suspend call, so it runs in a coroutine, while
                // _processingState is set right away.
                viewModelScope.launch {
                    // The Google Play purchase has completed, so dataStore should forget the
                    // pending purchase.
                    productCode?.let { dataStore.removePendingPurchase(it) }
                }

                _processingState.value = true
            } else
                @Suppress("UNCHECKED_CAST")
                handleResponseError(null, function, result as Response<BaseResponse>)
        } else {
            errorState.value = ErrorModel("UnKnown Error")
        }
    }

    /**
     * Matches codes that start with 7 and end with 400. For example, "71400" and "7400" match, but
     * "81400" and "400" do not.
     */
    fun isCheckoutError(errorCode: String): Boolean {
        return errorCode.startsWith("7") && errorCode.endsWith("400")
    }

    /**
     * Each call starts a new one-shot timer on the main thread and keeps only the newest handle in
     * disposableTimer.
     */
    fun scheduleTimer(duration: Long) {
        // When the timer fires, _favoritePopupState drops back to false. The handle is kept so
        // cancelTimer and onCleared can stop it before it fires.
        disposableTimer = io.reactivex.Observable.timer(duration, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                _favoritePopupState.value = false
            }
    }

    /**
     * Disposes the stored timer if it has not fired or been disposed yet, so _favoritePopupState
     * is not reset afterwards.
     */
    fun cancelTimer() {
        if (disposableTimer != null && disposableTimer!!.isDisposed.not())
            disposableTimer!!.dispose()
    }

    fun addToBookmark(context: Context, programSlug: String) {
        Logger.debug(tag, "addToBookmark [$programSlug]")
        clearError()
        viewModelScope.launch {
            try {
                val result = favoritesRepository.createFavorite(programSlug)
                if (result.isSuccessful) {
                    Logger.debug(tag, "addToBookmark [$programSlug] successful")
                    _favoriteState.value = true
                    _favoritePopupState.value = true
                    // Same three-second raise of _favoritePopupState as in removeFromBookmark.
                    scheduleTimer(3)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    handleResponseError(
                        context,
                        "[Bookmark Add Error]",
                        result as Response<BaseResponse>
                    )
                }
            } catch (throwable: Throwable) {
                handleException(context, "[Bookmark Add Error with Exception]",
                    ErrorCode.Location.CREATE_FAVORITES, throwable)
            }
        }
    }

    fun requestProgram(context: Context, slug: String) {
        clearError()
        viewModelScope.launch {
            try {
                val result = programRepository.fetchProgram(slug)
                if (result.isSuccessful) {
                    // The body is assumed non-null on a successful response, and the !! throws
                    // otherwise. The catch block below then reports it as an exception.
                    val dataInfo = result.body()!!.result
                    _favoriteState.value = dataInfo.isFavorite

                    // Stored before the paid check, so productCode below already reflects the
                    // newly fetched program.
                    _programState.value = dataInfo

                    // False when userPayment, payPerView or isPurchased is null.
                    val paidSubscription =
                        dataInfo.userPayment?.payPerView?.isPurchased == true

                    if (paidSubscription) {
                        // For a paid user, dataStore should forget the pending purchase.
                        productCode?.let { dataStore.removePendingPurchase(it) }
                    }

                    // Assigned on every successful fetch, so an unpaid program sets the flag back
                    // to false.
                    _processingState.value = paidSubscription
                } else {
                    @Suppress("UNCHECKED_CAST")
                    handleResponseError(
                        context,
                        "[Program Request Error]",
                        result as Response<BaseResponse>
                    )
                }
            } catch (throwable: Throwable) {
                handleException(context, "[Program Request Error with Exception]",
                    ErrorCode.Location.REQUEST_PROGRAM, throwable)
            }
        }
    }

    /**
     * The callback runs when product details arrive, and only the first product is used. postValue
     * lets the price reach priceData from whatever thread the callback runs on. A null offer gives
     * a null price.
     */
    fun doQueryPrice(productCode: String) {
        viewModelScope.launch {
            billingRepository.queryInAppProductDetails(productCode) {
                if (it.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val productDetailsList = it.productDetailsList
                    if (!productDetailsList.isNullOrEmpty()) {
                        productDetails = productDetailsList[0]
                        val offerDetails =
                            productDetailsList[0].oneTimePurchaseOfferDetails
                        _priceData.postValue(offerDetails?.formattedPrice)
                    }
                } else {
                    // A non-OK query logs a report and raises GOOGLE_PLAY_PRODUCT_INFO.
                    // productDetails and the price keep their earlier values.
                    val error = "Error while querying price: ${it.billingResult.debugMessage}"
                    Logger.error(
                        tag, error,
                        throwable = Throwable("[$tag] $error"),
                        report = Logger.buildReport(message = error)
                    )
                    errorState.value = ErrorModel(
                        "GOOGLE_PLAY_PRODUCT_INFO",
                        errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}.${it.billingResult.responseCode}"
                    )
                }
            }
        }
    }

    /**
     * Passes the purchases listener and the retry action to startConnection2, along with two error
     * handlers. The first handler reports GOOGLE_PLAY_SERVICE_UNAVAILABLE without a response code.
     * The second gets a billing result and reports GOOGLE_PLAY_SERVICE_UNKNOWN with its code and
     * debug message.
     */
    private fun retryBillingConnection(retry: () -> Unit) {
        billingRepository.startConnection2(purchasesUpdatedListener, retry, {
            val error =
                "onBillingServiceDisconnected. retried 3 times but all failed."
            Logger.error(
                tag, error,
                throwable = Throwable("[$tag] onBillingServiceDisconnected"),
                report = Logger.buildReport(
                    message = error
                )
            )
            errorState.value = ErrorModel(
                "GOOGLE_PLAY_SERVICE_UNAVAILABLE",
                errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}"
            )
        }, {
            val error = "[$tag] onBillingConnectionFailed. response code: " +
                    "${it.responseCode}, debug message: ${it.debugMessage}"
            Logger.error(
                tag, error,
                throwable = Throwable(error),
                report = Logger.buildReport(
                    message = error
                )
            )
            errorState.value = ErrorModel(
                "GOOGLE_PLAY_SERVICE_UNKNOWN", it.debugMessage,
                "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}.${it.responseCode}"
            )
        })
    }

    /**
     * Wraps one ProductDetails in the flow parameters. The purchase outcome does not come back
     * here; it arrives through purchasesUpdatedListener.
     */
    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        val productDetailsParamsList = listOf(
            ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        // Launch the billing flow
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        val responseCode = billingRepository.launchBillingFlow(activity, billingFlowParams)
        // A launch failure is only logged and sets no errorState, so the screen shows nothing; a
        // null result is ignored.
        if (responseCode != null && responseCode.responseCode != BillingResponseCode.OK) {
            val reason =
                "[launchBillingFlow] failed to launch billing flow: response code: ${responseCode.responseCode}, ${responseCode.debugMessage}"
            Logger.error(
                tag, reason,
                throwable = Throwable(reason),
                report = Logger.buildReport(
                    message = reason
                )
            )
        }
    }

    /**
     * Looks only at the first purchase Google Play still holds. The callback is not called in the
     * PURCHASED branch, so after a checkout the price is not queried again.
     */
    private fun processPendingPurchase(onPendingPurchaseProcessed: () -> Unit) {
        viewModelScope.launch {
            val purchasesResult = billingRepository.queryInAppPurchases()

            val purchases = purchasesResult.purchasesList
            if (purchases.isNotEmpty()) {
                val p = purchases[0]
                when (p.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        // A purchase that is already complete goes straight to checkout without
                        // being consumed again.
                        requestCheckout(p)
                    }
                    Purchase.PurchaseState.PENDING -> {
                        errorState.value = ErrorModel(
                            "GOOGLE_PLAY_PENDING_PURCHASE",
                            errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}.${purchasesResult.billingResult.responseCode}"
                        )
                        // After a pending or unspecified purchase, the callback still runs, so the
                        // price query goes ahead even though an error is shown.
                        onPendingPurchaseProcessed()
                    }
                    Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                        errorState.value = ErrorModel(
                            "GOOGLE_PLAY_FAILED",
                            errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}.${purchasesResult.billingResult.responseCode}"
                        )
                        onPendingPurchaseProcessed()
                        val error = "Purchase is in unspecified state."
                        Logger.error(
                            tag, error,
                            throwable = Throwable("[$tag] $error"),
                            report = Logger.buildReport(
                                message = error
                            )
                        )
                    }
                }
            } else {
                // An empty list means nothing is left to settle, for example after an earlier
                // consume. The stored code is dropped, then the callback runs.
                Logger.debug(tag, "no pending purchases. remove item and query product")

                // No pending purchase is left, so it is removed from dataStore.
                dataStore.removePendingPurchase(productCode!!)

                onPendingPurchaseProcessed()
            }
        }
    }

    fun resetProcessingState() {
        _processingState.value = false
    }

    /**
     * Returns the launched Job. Without product details from an earlier doQueryPrice, nothing
     * happens.
     */
    fun startPurchaseProcess(activity: Activity) =
        viewModelScope.launch {
            productDetails?.let {
                launchBillingFlow(activity, it)
            }
        }

    /**
     * Needs a connected billing client. If the program's product code is in the pending set, that
     * purchase is settled before the price query. Otherwise the price is queried at once. When
     * billing is not connected, the retry action calls this method again with the same arguments.
     * Note that doQueryPrice gets tierId, while the pending check uses productCode.
     */
    fun onTierSelected(tierId: String, pendingPurchases: Set<String>) {
        this.tierId = tierId

        if (billingRepository.connected) {
            if (pendingPurchases.contains(productCode)) {
                // Finish the pending purchase before querying the price again.
                processPendingPurchase {
                    doQueryPrice(tierId)
                }
            } else {
                doQueryPrice(tierId)
            }
        } else {
            retryBillingConnection {
                onTierSelected(tierId, pendingPurchases)
            }
        }
    }

    /**
     * Consuming lets the one-time product be bought again. Only a successful consume goes on to
     * checkout.
     */
    private suspend fun consumePurchase(purchase: Purchase) {
        val consumeResponse = billingRepository.consumePurchase(purchase)

        if (consumeResponse.billingResult.responseCode != BillingResponseCode.OK) {
            val error =
                "consume failed. response code: ${consumeResponse.billingResult.responseCode}, " +
                        "debug message: ${consumeResponse.billingResult.debugMessage}"
            Logger.error(
                tag, error,
                throwable = Throwable("[$tag] $error"),
                report = Logger.buildReport(
                    message = error
                )
            )

            // A PENDING purchase is recorded in dataStore so that a later onTierSelected sends it
            // through processPendingPurchase. Any other failed state only raises
            // GOOGLE_PLAY_FAILED.
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                errorState.value = ErrorModel(
                    "GOOGLE_PLAY_PENDING_PURCHASE",
                    errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}.${consumeResponse.billingResult.responseCode}"
                )

                // The Google Play purchase has not yet been completed for this product.
                productCode?.let { dataStore.addPendingPurchase(it) }
            } else {
                errorState.value = ErrorModel(
                    "GOOGLE_PLAY_FAILED",
                    errorCode = "${ErrorCode.Location.BILLING.code}.${ErrorCode.Type.GOOGLE_PLAY.code}.${consumeResponse.billingResult.responseCode}"
                )
            }
        } else {
            // requestCheckout catches its own failures, so the removal below runs after both
            // success and failure. That removal clears any code a failed checkout has just added
            // back.
            requestCheckout(purchase)

            // No matter what checkout result is, dataStore should forget pending purchase.
            productCode?.let { dataStore.removePendingPurchase(it) }
        }
    }

    /**
     * Sends the purchase to the server for the current productCode and returns early with no
     * request if there is none. A null body, or a body with a null result, leaves _processingState
     * unchanged.
     */
    private suspend fun requestCheckout(purchase: Purchase) {
        try {
            val checkoutResult = billingRepository.checkout2(
                productCode ?: return, purchase
            )
            if (checkoutResult.isSuccessful) {
                val response =
                    checkoutResult.body() as CheckoutResponse? ?: return
                if (response.result != null) {
                    productCode?.let { dataStore.removePendingPurchase(it) }

                    _processingState.value = true
                }
            } else {
                // Update pending purchases; if a failure occurs, add to them,
                // otherwise remove from them.
                productCode?.let { dataStore.addPendingPurchase(it) }

                handleCheckoutError(
                    "[Checkout Request Error]",
                    checkoutResult
                )
            }
        } catch (throwable: Throwable) {
            // Update pending purchases; if a failure occurs, add to them,
            // otherwise remove from them.
            productCode?.let { dataStore.addPendingPurchase(it) }

            // The null context and the "ODX_API_FAILED" value are passed on to handleException in
            // AuthenticationViewModel.
            handleException(null, "[PPV Checkout Request Error with Exception]",
                ErrorCode.Location.BILLING, throwable, "ODX_API_FAILED")
        }
    }

    /**
     * Stops the popup timer so it cannot update state after the model is cleared, and closes the
     * billing connection before the base class cleans up.
     */
    override fun onCleared() {
        Logger.debug(tag, "onCleared()")

        cancelTimer()

        billingRepository.endConnection()
        super.onCleared()
    }
}
