/*
 * Loads, redeems and uses a rewards coupon through RewardsRepository, and runs a per-second
 * countdown for it. Each network method launches a coroutine in viewModelScope and publishes a
 * non-null result to its StateFlow: requestRedemption and redeemReward both write redemption, and
 * useReward writes useResult. Failed responses and thrown exceptions are passed to the inherited
 * handleResponseError and handleException. The timer is an RxJava interval that counts down
 * remainingSecondsValue and mirrors it, never below zero, into remainingSeconds. The helpers
 * secondsUntil and formatDuration turn an expiry timestamp into a starting second count and a
 * second count into display text.
 */
package com.velvetia.android.viewmodel

import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.request.RewardsRedeemRequest
import com.melleto.networkservice.response.BaseResponse
import com.melleto.networkservice.response.RewardsRedemption
import com.melleto.networkservice.response.RewardsUse
import com.velvetia.android.repository.RewardsRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

class RewardsCouponViewModel(private val repository: RewardsRepository) : BaseErrorViewModel() {
    override val tag = RewardsCouponViewModel::class.java.simpleName

    private val _redemption = MutableStateFlow<RewardsRedemption?>(null)
    val redemption: StateFlow<RewardsRedemption?> = _redemption

    /**
     * Starts at -1, so -1 only shows that startTimer has not run yet, because startTimer and every
     * tick write values clamped to 0 or more.
     */
    private val _remainingSeconds = MutableStateFlow<Int>(-1)
    val remainingSeconds: StateFlow<Int> = _remainingSeconds
    /**
     * Raw counter that the ticks decrement; unlike remainingSeconds it can go negative when
     * startTimer gets a non-positive value.
     */
    private var remainingSecondsValue = 0
    /**
     * Assigned only by startTimer; disposeTimer checks isInitialized, so it can be called before
     * any timer exists.
     */
    lateinit var disposableTimer: Disposable

    private val _useResult = MutableStateFlow<RewardsUse?>(null)
    val useResult: StateFlow<RewardsUse?> = _useResult

    // This function requests the rewards redemption data for the given program
    fun requestRedemption(programId: String) {
        viewModelScope.launch {
            try {
                //  Trigger API request
                val response = repository.fetchRedemption(programId)

                //  If succeeded, post it to `redemption` value
                if (response.isSuccessful) {
                    val resultData = response.body()
                    // A null body or null result leaves redemption unchanged and reports no error.
                    resultData?.result?.let {
                        _redemption.value = it
                    }
                } else {
                    //  If failed, deliver error through `handleResponseError()` method
                    handleResponseError(debugMessage = "[requestRedemption error]", response = response as Response<BaseResponse>)
                }
            } catch (e: Throwable) {
                //  deliver error through `handleException()` method
                handleException(debugMessage = "[requestRedemption error with exception]", errorLocation = ErrorCode.Location.REWARDS_REDEMPTION, throwable = e)
            }
        }
    }

    fun redeemReward(programId: String) {
        viewModelScope.launch {
            try {
                //  Trigger API request
                val params = RewardsRedeemRequest(programId.toInt())
                val response = repository.redeemRewards(params)

                //  If succeeded, post it to `redemption` value
                if (response.isSuccessful) {
                    val resultData = response.body()
                    resultData?.result?.let {
                        // Overwrites the same flow that requestRedemption fills, so observers of
                        // redemption also see the post-redeem state.
                        _redemption.value = it
                    }
                } else {
                    //  If failed, deliver error through `handleResponseError()` method
                    handleResponseError(debugMessage = "[redeemReward error]", response = response as Response<BaseResponse>)
                }
            } catch (e: Throwable) {
                //  deliver error through `handleException()` method
                handleException(debugMessage = "[redeemReward error with exception]", errorLocation = ErrorCode.Location.REWARDS_REDEEM, throwable = e)
            }
        }
    }

    fun useReward(programId: String) {
        viewModelScope.launch {
            try {
                //  Trigger API request
                val params = RewardsRedeemRequest(programId.toInt())
                val response = repository.useRewards(params)

                //  If succeeded, post it to `useResult` value
                if (response.isSuccessful) {
                    val resultData = response.body()
                    resultData?.result?.let {
                        _useResult.value = it
                    }
                } else {
                    //  If failed, deliver error through `handleResponseError()` method
                    handleResponseError(debugMessage = "[useReward error]", response = response as Response<BaseResponse>)
                }
            } catch (e: Throwable) {
                //  deliver error through `handleException()` method
                handleException(debugMessage = "[useReward error with exception]", errorLocation = ErrorCode.Location.REWARDS_USE, throwable = e)
            }
        }
    }

    fun startTimer(remaining: Int) {
        // Cancels any running interval first; otherwise two subscriptions would both decrement
        // remainingSecondsValue and the countdown would go twice as fast.
        disposeTimer()
        remainingSecondsValue = remaining
        _remainingSeconds.value = maxOf(remaining, 0)

        // The first tick comes one second after subscribing, and observing on the main thread
        // keeps every change to the counter on that thread.
        disposableTimer = Observable.interval(1L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Starting from 3, the flow shows 3, then 2, 1 and 0, and the timer is disposed on
                // the third tick; starting from 0, the first tick makes the counter -1, the flow
                // shows 0 and the timer stops.
                _remainingSeconds.value = maxOf(--remainingSecondsValue, 0)

                if (remainingSecondsValue <= 0) {
                    disposeTimer()
                }
            }
    }

    fun disposeTimer() {
        if (!this::disposableTimer.isInitialized) return

        if (!disposableTimer.isDisposed) {
            disposableTimer.dispose()
        }
    }

    /**
     * Hours are added only when at least one hour remains, for example 3725 gives 1:02:05 and 125
     * gives 02:05.
     */
    fun formatDuration(duration: Int): String {
        val hours = duration / 3600
        val remainder = duration % 3600
        val minutes = remainder / 60
        val seconds = remainder % 60

        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    fun secondsUntil(expiredAt: String): Int {
        // The Z is a quoted literal, so it is not read as a zone offset; the UTC time zone has to
        // be set explicitly for the time to be taken as UTC.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        try {
            val date = sdf.parse(expiredAt)
            val now = Date()
            val diffInMillis = date.time - now.time
            return if (diffInMillis > 0) {
                // toSeconds truncates, so 1500 ms left gives 1.
                TimeUnit.MILLISECONDS.toSeconds(diffInMillis).toInt()
            } else {
                0
            }
        } catch (e: ParseException) {
            // An unparseable timestamp is treated the same as one already expired.
            return 0
        }
    }
}
