/*
 * Runs a one-time-password screen: it requests a code, verifies the code the user enters, fills
 * the input from an SMS caught through the SMS Retriever API, and counts down a resend timer. The
 * UI observes the results as StateFlows. Network calls run in viewModelScope and pass failures to
 * the parent's handleError or handleException. The SMS receiver and the timer subscription are
 * kept in fields, so each start call first tears down any earlier one.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import android.content.IntentFilter
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.Otp
import com.melleto.networkservice.model.OtpVerification
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.repository.OtpRepository
import com.velvetia.android.util.Logger
import com.velvetia.android.util.SmsRetrieverReceiver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OtpVerificationViewModel(
    private val otpRepository: OtpRepository,
    userRepository: AuthRepository
) : AuthenticationViewModel(userRepository) {

    val logTag = OtpVerificationViewModel::class.java.simpleName

    private val mutableOtpInput = MutableStateFlow("")
    val otpInput: StateFlow<String> = mutableOtpInput

    private val mutableOtpRequest = MutableStateFlow<Otp?>(null)
    val otpRequest: StateFlow<Otp?> = mutableOtpRequest

    private val mutableOtpVerification = MutableStateFlow<OtpVerification?>(null)
    val otpVerification: StateFlow<OtpVerification?> = mutableOtpVerification

    /**
     * Shows 60 until startTimer sets its own starting value; it is typed as nullable for
     * observers, but nothing here sets it to null.
     */
    private val mutableTimerSeconds = MutableStateFlow(60)
    val timerSeconds: StateFlow<Int?> = mutableTimerSeconds

    // OTP SMS Receiver registering / unregistering
    private var smsReceiver: SmsRetrieverReceiver? = null

    fun registerSmsReceiver(context: Context) {
        Logger.debug(logTag, "registerSMSReceiver")
        // Registering again without this would leave the old receiver registered with the context
        // and lose the only reference needed to unregister it.
        if (smsReceiver !=null ) {
            unregisterSmsReceiver(context)
        }
        val receiver = SmsRetrieverReceiver()
        smsReceiver = receiver
        receiver.apply {
            // The receiver is registered and its listener assigned before startSmsRetriever is
            // called last.
            context.registerReceiver(
                this,
                IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            )
            listener = object : SmsRetrieverReceiver.SmsListener {
                override fun onCodeReceived(code: String) {
                    Logger.debug(logTag, "OTP received", true)
                    // The received code goes straight into otpInput for the UI to show, and the
                    // receiver is dropped, so each registration yields at most one code.
                    mutableOtpInput.value = code ?: ""
                    unregisterSmsReceiver(context)
                }

                override fun onTimeout() {
                    Logger.error(
                        logTag,
                        "onOTPTimeOut",
                        throwable = Throwable("onOTPTimeOut"),
                        report = Logger.buildReport(message = "onOTPTimeOut"),
                        context = context
                    )
                    // A timeout is reported as an error and also unregisters, so after either
                    // callback a new registerSmsReceiver call is needed to listen again.
                    unregisterSmsReceiver(context)
                }
            }
            startSmsRetriever(context)
        }
    }

    fun unregisterSmsReceiver(context: Context) {
        Logger.debug(logTag, "unregisterSMSReceiver")
        try {
            // unregisterReceiver throws if this receiver is not currently registered, for example
            // on a second call, so the catch logs the failure instead of letting it escape.
            context.unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
            Logger.error(
                logTag,
                "unregisterSMSReceiver error",
                throwable =  Throwable("unregisterSMSReceiver error $e"),
                report = Logger.buildReport(message = "unregisterSMSReceiver error"),
                context = context
            )
        }
        // Cleared whether or not unregistering succeeded, so the next register call starts fresh.
        smsReceiver = null
    }

    // Request OTP
    fun requestOtp(accountId: String) {
        Logger.debug(logTag, "requestOtp")
        viewModelScope.launch {
            try {
                val response = otpRepository.requestOtp(accountId)
                // Only a successful response with a body updates otpRequest. A failed response
                // with no error body changes nothing and reports nothing.
                if (response.isSuccessful) {
                    response.body()?.let {
                        mutableOtpRequest.value = it.result
                    }
                } else {
                    response.errorBody()?.let {
                        handleError(errorBody = it, debugMessage = "[OTP Request is not successful]")
                    }
                }
            } catch(e: Throwable) {
                handleException(
                    throwable = e,
                    errorLocation = ErrorCode.Location.OTP_REQUEST,
                    debugMessage = "[OTP Request is not successful with Exception]"
                )
            }
        }
    }

    // Verify OTP
    fun verifyOtp(accountId: String, otp: String) {
        // Resets otpError and the previous verification first, so observers cannot act on a stale
        // result while this call is in flight.
        clearOtpInput()
        Logger.debug(logTag, "verifyOtp [$accountId]")
        loadingState.value = true
        viewModelScope.launch {
            try {
                val response = otpRepository.verifyOtp(accountId, otp)
                // The loading flag is cleared on both the response path and the exception path
                // before any result or error is published.
                loadingState.value = false
                if (response.isSuccessful) {
                    Logger.debug(logTag, "OTP verification is successful")
                    response.body()?.let {
                        mutableOtpVerification.value = it.result
                    }
                } else {
                    response.errorBody()?.let {
                        handleError(debugMessage = "OTP verification is not successful", errorBody = it)
                    }
                }
            } catch(e: Throwable) {
                loadingState.value = false
                handleException(
                    throwable = e,
                    errorLocation = ErrorCode.Location.OTP_VERIFY,
                    debugMessage = "OTP verification is not successful with Exception"
                )
            }
        }
    }

    // Clear data from OTP verification
    fun clearOtpInput() {
        otpError.value = ""
        mutableOtpVerification.value = null
    }

    // OTP Input clock
    private var disposableTimer: Disposable? = null
    /**
     * This is the working counter the subscription decrements; timerSeconds only mirrors it.
     */
    private var remainingSeconds: Int = 0

    fun startTimer(seconds: Int) {
        stopTimer()
        Logger.debug(logTag, "startTimer")
        remainingSeconds = seconds
        mutableTimerSeconds.value = seconds
        // interval emits first after one second and then every second. For example, startTimer(3)
        // shows 3 at once, then 2, 1 and 0, and disposes itself on reaching 0.
        disposableTimer = io.reactivex.Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                remainingSeconds -= 1
                mutableTimerSeconds.value = remainingSeconds
                if (remainingSeconds == 0) {
                    stopTimer()
                }
            }
    }

    /**
     * Only disposes the subscription; timerSeconds keeps its last value. The disposed reference
     * stays in the field, and the isDisposed check makes repeated calls harmless.
     */
    fun stopTimer() {
        Logger.debug(logTag, "stopTimer")
        disposableTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }
}
