/*
 * Schedules ad breaks for one playback. start() turns the ad map into tags keyed by position, then
 * either posts only the pre-roll (when Chromecast is connected) or runs a one-second main-thread
 * timer. Each tick reads the player position from VideoController and, when the gap rule allows,
 * posts at most one AdsInfo through adsInfo, removing that tag so it fires once. Callers report
 * fill results through setAdsGroupFilled and call stop() to end the timer, while
 * adsTimeMarkerIndex publishes the remaining non-post-roll positions.
 */
package com.velvetia.android.advertisement

import androidx.lifecycle.MutableLiveData
import com.velvetia.android.common.ODKLog
import com.velvetia.android.common.VideoController
import com.velvetia.android.model.AdsInfo
import com.velvetia.android.model.AdsTimeMarkerIndex
import com.velvetia.android.model.response.AdMapModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AdsInjectionController @Inject constructor()  {
    companion object {
        const val POST = "post"
        /**
         * Post-roll is keyed -1 so the mid-roll check always rejects it, and pre-roll uses
         * position 0.
         */
        const val KEY_POST_ROLL = -1
        const val KEY_PRE_ROLL = 0
        /**
         * A mid-roll tag stays eligible only up to this many seconds after its position has
         * passed.
         */
        const val AD_INTERVAL_DEFAULT_IN_SECONDS = 690
        /**
         * This is the minimum wall-clock gap between ad posts while the last group was filled.
         */
        const val MINIMUM_AD_INTERVAL_IN_SECONDS = 300
    }
    data class AdTag(val tag: String = "", val pod: Int = 0)

    private val tag = AdsInjectionController::class.java.simpleName
    private var adTagMap = hashMapOf<Int, AdTag>()
    private val adsInfoLiveData = MutableLiveData<AdsInfo>()
    private val adsTimeMarkerIndexLiveData = MutableLiveData<AdsTimeMarkerIndex>()
    private var disposableTimer: Disposable? = null

    val adsInfo: MutableLiveData<AdsInfo>
        get() = adsInfoLiveData

    val adsTimeMarkerIndex: MutableLiveData<AdsTimeMarkerIndex>
        get() = adsTimeMarkerIndexLiveData

    /**
     * Holds wall-clock epoch seconds of the last post or fill report; starting at 0 makes the
     * first tick eligible at once.
     */
    private var lastTimeShowedUpInSeconds: Long = 0L
    private var currentAdsInfo: AdsInfo? = null
    private var isLastAdsGroupFilled = true

    fun start(adMapModelList: List<AdMapModel>, isChromecastConnected: Boolean) {
        ODKLog.d(tag, "start,  isChromecastConnected => $isChromecastConnected")

        adTagMap = convertToMap(adMapModelList)
        // When casting, the timer is stopped and only the pre-roll is posted, using an empty AdTag
        // if none was configured.
        if (isChromecastConnected) {
            stop()
            triggerPrerollEvent()
        } else {
            restartTimer()
        }
    }

    private fun triggerPrerollEvent() {
        val preRollAdTag = adTagMap[KEY_PRE_ROLL] ?: AdTag()
        postEvents(KEY_PRE_ROLL, preRollAdTag, AdsInfo.AdRoll.PREROLL)
    }

    private fun restartTimer() {
        stop()
        disposableTimer = startTimer()
    }

    fun stop() {
        ODKLog.d(tag, "stopTimer")
        disposableTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun convertToMap(adMapModelList: List<AdMapModel>): HashMap<Int, AdTag> {
        val map = hashMapOf<Int, AdTag>()

        adMapModelList.forEach {
            // A pos equal to "post" maps to -1, and any other pos is converted to seconds; a
            // duplicate position keeps the later entry.
            val key = if (POST == it.pos) KEY_POST_ROLL else it.pos.toInt()
            val value = AdTag(it.tag, it.pod.toInt())

            map[key] = value
        }

        return map
    }

    private fun startTimer(): Disposable {
        ODKLog.d(tag, "startTimer")

        // The indicator is published before the first tick can remove a tag.
        requestUpdateAdsIndicator()

        // A zero initial delay makes the first update run immediately.
        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    update()
                }
    }

    private fun update() {
        // While the last group is unfilled, the 300-second gap is ignored, so every tick may post
        // the next eligible tag.
        if(!isLastAdsGroupFilled || isEnoughTimePastSinceWatchedLastAds()) {
            triggerAdsEvent()
        }
    }

    private fun triggerAdsEvent() {
        val timeInfo = getPlayTimeInfo()

        if (isEndOfPlay(timeInfo)) {
            triggerPostrollEvent()
        } else {
            triggerPreMidrollEvent(timeInfo)
        }
    }

    private fun triggerPostrollEvent() {
        adTagMap[KEY_POST_ROLL]?.let {
            postEvents(KEY_POST_ROLL, it, AdsInfo.AdRoll.POSTROLL)
        }
    }

    private fun triggerPreMidrollEvent(timeInfo: Pair<Long, Long>) {
        // Posts only the first eligible tag in HashMap iteration order, which is not sorted by
        // position. For example, at 1000 s key 600 qualifies (400 s late), key 200 does not (800 >
        // 690), and key 1200 is still ahead.
        for ((adKey, adTag) in adTagMap) {
            if (!isRollNotReadyToShow(adKey, timeInfo)) {
                val adRollType = if (adKey == KEY_PRE_ROLL) {
                    AdsInfo.AdRoll.PREROLL
                } else {
                    AdsInfo.AdRoll.MIDROLL
                }
                postEvents(adKey, adTag, adRollType)
                break
            }
        }
    }

    private fun postEvents(key: Int, value: AdTag, adRollType: AdsInfo.AdRoll) {
        ODKLog.d(tag, "postEvents key => $key, roll => $adRollType")
        val adsInfo = AdsInfo(value.tag, value.pod, adRollType)
        currentAdsInfo = adsInfo
        // postValue hands off to the main thread; if several values are posted before it runs,
        // observers see only the last.
        adsInfoLiveData.postValue(adsInfo)
        // Removing the key keeps a tag from firing twice within one start().
        adTagMap.remove(key)
        updateLastTimeAdsShowedUpTime()
    }

    private fun updateLastTimeAdsShowedUpTime() {
        lastTimeShowedUpInSeconds = getCurrentTimeInSeconds()
        ODKLog.d(tag, "updateLastTimeAdsShowedUpTime => $lastTimeShowedUpInSeconds")
    }

    fun isRollNotReadyToShow(key: Int, timeInfo: Pair<Long, Long>): Boolean {
        val currentPlayingTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInfo.first)

        return key == KEY_POST_ROLL || isRollInvalidToPlay(key, currentPlayingTimeInSeconds)
    }

     fun isEndOfPlay(timeInfo: Pair<Long, Long>): Boolean {
        val currentPositionInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInfo.first)
        val totalDurationInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInfo.second) // total duration => endTime

        // Both values are truncated to whole seconds. With a duration of 120000 ms and a position
        // of 119000 ms, 119 >= 120 - 1, so play counts as ended; a zero duration or position never
        // does.
        return totalDurationInSeconds > 0 && currentPositionInSeconds > 0 && currentPositionInSeconds >= totalDurationInSeconds - 1
    }

    private fun isEnoughTimePastSinceWatchedLastAds(): Boolean =
        getCurrentTimeInSeconds() - lastTimeShowedUpInSeconds > MINIMUM_AD_INTERVAL_IN_SECONDS

    private fun getPlayTimeInfo(): Pair<Long, Long> =
        Pair(VideoController.positionInMS, VideoController.durationInMS)

    private fun getCurrentTimeInSeconds(): Long{
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    }

    fun requestUpdateAdsIndicator() {
        ODKLog.d(tag, "requestUpdateAdsIndicator")
        // Copies the keys so that removing -1 leaves adTagMap untouched; the pre-roll key 0 stays
        // in the list.
        val remainingMidrollTime = ArrayList(adTagMap.keys)
        remainingMidrollTime.remove(KEY_POST_ROLL)
        val adsTimeMarkerIndex = AdsTimeMarkerIndex(remainingMidrollTime)
        adsTimeMarkerIndexLiveData.postValue(adsTimeMarkerIndex)
    }

    fun setAdsGroupFilled(isFilled: Boolean){
        isLastAdsGroupFilled = isFilled
        // Reporting a fill result also restarts the 300-second gap.
        updateLastTimeAdsShowedUpTime()
    }

    fun isRollInvalidToPlay(key: Int, currentTime: Long): Boolean {
        // For example, at 100 s key 0 is valid (100 <= 690), while key 120 is not yet reached.
        return key > currentTime
                || (currentTime - key) > AD_INTERVAL_DEFAULT_IN_SECONDS
    }
}
