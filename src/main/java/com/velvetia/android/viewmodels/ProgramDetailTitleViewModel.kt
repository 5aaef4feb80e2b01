/*
 * Counts down ppvRemainingTime, in seconds, once a minute and posts it as hours and minutes.
 * ppvRemainingTime must be set before startPPVTimer is called, and stopPPVTimer disposes the timer
 * and resets the value to -1.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velvetia.android.model.PPVRemainingTimeModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class ProgramDetailTitleViewModel : ViewModel() {

    private var disposableTimer: Disposable? = null
    private val tag = javaClass.simpleName
    var ppvRemainingTime: Long = -1L
    val ppvRemainingTimeStringLiveData = MutableLiveData<PPVRemainingTimeModel>()

    fun startPPVTimer() {
        // The first tick fires immediately, then once every minute, and each tick is delivered on
        // the main thread.
        disposableTimer = Observable.interval(0L, 1L, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long) {
                        postPPVRemainingTimeString()
                        // Because it posts before subtracting, the first emission shows the full
                        // time and each later one shows 60 seconds less.
                        ppvRemainingTime -= TimeUnit.MINUTES.toSeconds(1)
                    }
                })
    }

    fun stopPPVTimer() {
        disposableTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
                ppvRemainingTime = -1L
            }
        }
    }

    /**
     * Example: 5430 seconds gives 1 hour and 30 minutes. Leftover seconds are dropped, and -1
     * gives 0 and 0.
     */
    private fun getPPVRemainingTimeModel(remainingTime: Long): PPVRemainingTimeModel {
        val hour = remainingTime / 3600
        val minutes = (remainingTime % 3600) / 60
        return PPVRemainingTimeModel(hour = hour, min = minutes)
    }

    private fun postPPVRemainingTimeString() {
        val ppvRemainingTimeString = getPPVRemainingTimeModel(ppvRemainingTime)
        ppvRemainingTimeStringLiveData.postValue(ppvRemainingTimeString)
    }
}
