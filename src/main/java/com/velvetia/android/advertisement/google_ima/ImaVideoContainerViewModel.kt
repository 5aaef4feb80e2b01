/*
 * Plays supporting timers for an IMA ad video and builds the ExoPlayer source for its content. A
 * repeating Rx poll calls the listener every 250 ms. A countdown timer records the milliseconds
 * left on each tick, so it can be stopped and later resumed from that point, and it tells the
 * listener when it finishes. init must run before any timer or getVideoSource call, because the
 * context and listener are lateinit.
 */
package com.velvetia.android.advertisement.google_ima

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer

import androidx.lifecycle.ViewModel

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class ImaVideoContainerViewModel : ViewModel() {

    private val tag = ImaVideoContainerViewModel::class.java.simpleName
    private lateinit var context: Context
    private lateinit var timerListener: TimerListener
    private lateinit var adVideoTimer: Disposable

    private var countDownTimer: CountDownTimer? = null
    private var countDownDurationMs = 0L

    fun init(context: Context, timerListener: TimerListener) {
        this.context = context
        this.timerListener = timerListener
    }

    fun startAdVideoTimer() {
        // A live subscription makes this return early, so repeated start or resume calls never
        // stack polls; a disposed one is replaced.
        if (this::adVideoTimer.isInitialized && !adVideoTimer.isDisposed) {
            return
        }

        // Emits at once and then every 250 ms, with the listener called on the main thread.
        adVideoTimer = Observable
            .interval(0, 250, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                timerListener.onAdTimerPoll()
            }
    }

    fun resumeAdVideoTimer() = startAdVideoTimer()

    fun stopAdVideoTimer() {
        if (this::adVideoTimer.isInitialized && !adVideoTimer.isDisposed) {
            adVideoTimer.dispose()
        }
    }

    fun startCountDownTimer(duration: Long) {
        countDownDurationMs = duration
        // Cancels any running timer first, so only one countdown can call onCountDownTimerFinish.
        stopCountDownTimer()
        countDownTimer = object : CountDownTimer(countDownDurationMs, 250) {
            override fun onFinish() {
                timerListener.onCountDownTimerFinish()
            }

            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is kept here, so resumeCountDownTimer restarts from the last
                // tick, up to 250 ms later than the true remaining time.
                countDownDurationMs = millisUntilFinished
            }
        }
        countDownTimer?.start()
    }

    /**
     * Restarts with the remaining time saved by the last tick, or with the full duration if no
     * tick has run.
     */
    fun resumeCountDownTimer() = startCountDownTimer(countDownDurationMs)

    fun stopCountDownTimer() {
        countDownTimer?.cancel()
    }

    /**
     * Converts seconds to milliseconds with 20% extra, truncated: a duration of 10.0 gives
     * 10.0*1.2*1000 = 12000 ms.
     */
    fun getCountDownDurationMsFrom(duration: Float) = (duration*1.2*1000).toLong()

    /**
     * Builds a progressive, non-adaptive source from the URL, using the context saved by init.
     */
    fun getVideoSource(url: String): MediaSource {
        val userAgent = Util.getUserAgent(context, "ExoPlayer")
        val dataSourceFactory = DefaultDataSourceFactory(context, userAgent)
        val extractorsFactory = DefaultExtractorsFactory()
        val videoUri = Uri.parse(url)
        return ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri))
    }

    interface TimerListener {

        fun onAdTimerPoll()

        fun onCountDownTimerFinish()

    }

}
