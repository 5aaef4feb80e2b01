/*
 * Turns start, pause, resume and stop calls into two kinds of analytics events, measured in
 * wall-clock seconds. A one-shot five-second timer logs the five-second play event, and a
 * repeating five-minute timer logs view time in 300-second blocks. Pause disposes the timers and
 * banks the seconds elapsed since baseTimeInSec, and resume restarts each timer for only the
 * seconds that remain. Stop logs any partial block that is left and clears all counters. start
 * must run first, since it sets the scheduler that the timers read; resume and stop return early
 * until it has run.
 */
package com.velvetia.android.utils.analytics

import com.velvetia.android.common.ODKLog
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PlayAnalyticsEventController {

    private val tag = javaClass.simpleName

    private var isResumed = false

    private var isStarted = false

    /**
     * Start of the current playing segment in seconds; 0 means there is no segment, which stop
     * checks before adding elapsed time.
     */
    private var baseTimeInSec: Long = 0

    /**
     * Seconds played in the current five-minute block that have not yet been logged.
     */
    private var currentViewHourInSec: Long = 0

    /**
     * Seconds counted toward the five-second event; it is topped up on pause and when that timer
     * fires.
     */
    private var currentSecForFiveSecEvent: Long = 0

    private lateinit var schedulerProvider: SchedulerProvider

    private lateinit var fiveSecTimerDisposable: Disposable

    private lateinit var viewHourTimerDisposable: Disposable

    fun start() {
        ODKLog.d(tag, "start")
        isStarted = true
        isResumed = true
        baseTimeInSec = getCurrentTimeInSec()
        // The provider must be set before the timers start, because both timer methods read the
        // lateinit schedulerProvider.
        setSchedulerProvider(getSchedulerProvider())
        startFiveSecTimer()
        startViewHourTimer()
        AnalyticsLog.logVideoFirstPlay()
    }

    fun setSchedulerProvider(schedulerProvider: SchedulerProvider) {
        this.schedulerProvider = schedulerProvider
    }

    fun getSchedulerProvider(): SchedulerProvider = SchedulerProvider(io = Schedulers.io(), ui = AndroidSchedulers.mainThread())

    private fun getCurrentTimeInSec(): Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

    fun stop() {
        if(!isStarted) return
        if(isResumed && baseTimeInSec != 0L) {
            // Example: with 40 seconds accumulated, resumed at 1000 and stopped at 1130, 170
            // seconds are logged below.
            currentViewHourInSec += getCurrentViewHourInSec()
        }
        ODKLog.d(tag, "stop  currentViewHourInSec[$currentViewHourInSec]")
        if(currentViewHourInSec > 0) {
            AnalyticsLog.logViewHour(currentViewHourInSec.toString())
        }
        dispose()
        resetValue()
        isStarted = false
        isResumed = false
    }

    private fun dispose() {
        if(::fiveSecTimerDisposable.isInitialized && !fiveSecTimerDisposable.isDisposed) {
            fiveSecTimerDisposable.dispose()
        }

        if(::viewHourTimerDisposable.isInitialized && !viewHourTimerDisposable.isDisposed) {
            viewHourTimerDisposable.dispose()
        }
    }

    private fun resetValue() {
        baseTimeInSec = 0
        currentViewHourInSec = 0
        currentSecForFiveSecEvent = 0
    }

    fun resume() {
        if(!isStarted) return
        isResumed = true
        ODKLog.d(tag, "resume isDispose ${fiveSecTimerDisposable.isDisposed}, currentSecForFiveSecEvent => $currentSecForFiveSecEvent")
        baseTimeInSec = getCurrentTimeInSec()
        // With 3 seconds already counted, the timer is rerun for the remaining 2 seconds, unless
        // an earlier one is still pending.
        if(currentSecForFiveSecEvent < FIVE_SECONDS) {
            if(::fiveSecTimerDisposable.isInitialized) {
                if(fiveSecTimerDisposable.isDisposed) {
                    startFiveSecTimer(FIVE_SECONDS - currentSecForFiveSecEvent)
                }
            } else {
                startFiveSecTimer(FIVE_SECONDS - currentSecForFiveSecEvent)
            }
        }
        // With 120 seconds banked, the next block fires after 180 more.
        if(currentViewHourInSec < FIVE_MINUTES_IN_SEC) {
            startViewHourTimer(FIVE_MINUTES_IN_SEC - currentViewHourInSec)
        }
    }

    fun pause() {
        ODKLog.d(tag, "pause")
        if(::fiveSecTimerDisposable.isInitialized && !fiveSecTimerDisposable.isDisposed) {
            fiveSecTimerDisposable.dispose()
            currentSecForFiveSecEvent += getCurrentViewHourInSec()
            ODKLog.d(tag, "currentSecForFiveSecEvent = $currentSecForFiveSecEvent")
        }

        if(::viewHourTimerDisposable.isInitialized) {
            viewHourTimerDisposable.dispose()
        }

        // The isResumed flag makes a second pause in a row add nothing, so each segment is counted
        // once.
        if(isResumed) {
            currentViewHourInSec += getCurrentViewHourInSec()
            isResumed = false
        }
        ODKLog.d(tag, "currentViewHourInSec = $currentViewHourInSec")
    }

    fun startFiveSecTimer(timeInSec: Long = FIVE_SECONDS) {
        ODKLog.d(tag, "startFiveSecTimer $timeInSec")
        // The timer runs on the io scheduler and its callback on the ui scheduler.
        fiveSecTimerDisposable = Observable.timer(timeInSec, TimeUnit.SECONDS)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe {
                ODKLog.d(tag, "5 seconds call!!!!")
                currentSecForFiveSecEvent += getCurrentViewHourInSec()
                AnalyticsLog.logFiveSecPlay()
            }
    }

    // Seconds elapsed since baseTimeInSec
    fun getCurrentViewHourInSec() = (getCurrentTimeInSec() - baseTimeInSec)

    fun startViewHourTimer(timeInSec: Long = FIVE_MINUTES_IN_SEC) {
        ODKLog.d(tag, "startViewHourTimer $timeInSec")
        viewHourTimerDisposable = Observable.timer(timeInSec, TimeUnit.SECONDS)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe {
                // Logs a full five-minute block, then starts the next one
                ODKLog.d(tag, "5 minutes call!!!!")
                // Resetting the base keeps a later pause or stop from counting seconds already in
                // this logged block.
                currentViewHourInSec = 0
                baseTimeInSec = getCurrentTimeInSec()
                AnalyticsLog.logViewHour(FIVE_MINUTES_IN_SEC.toString())
                startViewHourTimer()
            }
    }

    class SchedulerProvider(private val io: Scheduler, private val ui: Scheduler) {

        fun ui(): Scheduler = ui

        fun io(): Scheduler = io
    }
}
