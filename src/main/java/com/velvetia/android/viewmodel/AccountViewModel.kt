/*
 * Fetches subscription renewal info on request and exposes the latest result as a read-only state
 * flow, which is null until a result arrives. Each call launches a coroutine in viewModelScope. A
 * successful response with a body publishes its result. A failed response or any thrown error logs
 * a report built with the given context and resets the flow to null.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.response.SubscriptionsRenewal
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.repository.BillingRepository
import com.velvetia.android.util.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AccountViewModel(
    userRepository: AuthRepository,
    private val billingRepository: BillingRepository
) : AuthenticationViewModel(userRepository) {

    /**
     * Only this class writes this backing flow, and observers read it through
     * subscriptionsRenewal. Null means no renewal info is known.
     */
    private val _subscriptionsRenewal = MutableStateFlow<SubscriptionsRenewal?>(null)
    val subscriptionsRenewal: StateFlow<SubscriptionsRenewal?> = _subscriptionsRenewal

    /**
     * The context is only handed to Logger.error for failure reports. The call returns at once,
     * and its outcome arrives later through subscriptionsRenewal.
     */
    fun requestSubscriptionsRenewalInfo(context: Context) {

        Logger.debug(tag, "requestSubscriptionsRenewalInfo")

        viewModelScope.launch {
            try {
                val response = billingRepository.fetchRenewalInfo()
                if (response.isSuccessful) {
                    // If a successful response has a null body, the previous value is kept rather
                    // than cleared.
                    response.body()?.let {_subscriptionsRenewal.value = it.result.also { renewal -> Logger.debug(tag, "_subscriptionsRenewalInfo [$renewal]") }}
                } else {
                    // A non-2xx response throws nothing, so a Throwable is built here for
                    // Logger.error, and the report carries the HTTP message and code.
                    val error = Throwable("requestSubscriptionsRenewalInfo error")
                    Logger.error(tag, "requestSubscriptionsRenewalInfo error", throwable = error,
                        report = Logger.buildReport("requestSubscriptionsRenewalInfo error", response.message(), response.code().toString()),
                        context = context)
                    // The flow is cleared so that observers do not keep a value from an earlier
                    // successful call.
                    _subscriptionsRenewal.value = null
                }

            } catch (e: Throwable) {
                // Network and parsing failures end here, and the caught exception's text is folded
                // into a new Throwable's message.
                val error = Throwable("requestSubscriptionsRenewalInfo error with Exception $e")
                Logger.error(tag, "requestSubscriptionsRenewalInfo error with Exception $e", throwable = error,
                    report = Logger.buildReport(message = "requestSubscriptionsRenewalInfo error with Exception $e"),
                    context = context)
                _subscriptionsRenewal.value = null
            }
        }
    }
}
