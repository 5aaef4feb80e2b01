/*
 * Runs a one-second countdown on an RxJava interval and publishes each remaining value through a
 * StateFlow for the UI.
 */
package com.velvetia.android.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class RecommendationViewModel : ViewModel() {

    private var disposableTimer: Disposable? = null

    /**
     * Holds 15 until startCountdown sets the real starting value.
     */
    private val countdownState = MutableStateFlow(15)
    val countdownFlow = countdownState as StateFlow<Int>
    private var remainingSeconds: Int = 0

    fun startCountdown(seconds: Int) {
        stopCountdown()
        remainingSeconds = seconds
        countdownState.value = seconds
        // Ticks once per second on the main thread
        disposableTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The first tick comes one second after start, so startCountdown(3) emits 3, then
                // 2, 1 and 0, and then stops.
                remainingSeconds -= 1
                countdownState.value = remainingSeconds
                // With a start of 0 or less, the first tick goes below zero and then stops the
                // timer.
                if (remainingSeconds <= 0) stopCountdown()
            }
    }

    fun stopCountdown() {
        // Does nothing when no timer has been started or it is already disposed.
        disposableTimer?.run {
            if (!isDisposed) dispose()
        }
    }
}
