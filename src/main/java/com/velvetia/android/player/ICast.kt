/*
 * Shared cast behaviour for any screen that owns a CastController: implementers supply the
 * controller, a LiveData for CastState and a log tag, and the default methods do the rest. Session
 * states from the controller are folded into CastState. Playback positions move between the
 * receiver and ContinueWatchingManager; they are stored in seconds and handed to the controller in
 * milliseconds. Loading an episode first saves where the receiver's current episode stopped, then
 * starts the new one from its locally saved point.
 */
package com.velvetia.android.player

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.mediarouter.media.MediaRouteSelector
import com.velvetia.android.common.ContinueWatchingManager
import com.velvetia.android.common.ODKLog
import com.velvetia.android.common.WatchPoint
import com.velvetia.android.model.Show
import com.velvetia.android.model.SubtitleItem
import com.velvetia.android.model.response.EpisodeDetailModel
import com.velvetia.android.player.CastController.SessionState
import com.velvetia.android.utils.AnalyticLog
import com.velvetia.android.utils.analytics.AnalyticsLog
import java.util.concurrent.TimeUnit

/**
 * 여러곳에서 Chromecast 를 전담하게 될 때, Cast 로직들이
 * 공유될 수 있도록 하기 위한 interface
 */
interface ICast {

    /**
     * Supplied by the implementer; every default method below goes through it.
     */
    val castController: CastController

    /**
     * UI 쪽에서 [MediaRouter], [MediaRouteMenuItem], [MediaRouteButton] 을 구현하기 위해 필요한
     * [MediaRouteSelector] 를 외부 코드로부터 가져오기 위해 제공하는 함수
     */
    val mediaRouteSelector: MediaRouteSelector
        get() = castController.mediaRouteSelector

    /**
     * UI 에 표시해야 하는 Chromecast 장치 이름을 외부 코드로부터 가져오기 위해 제공하는 함수
     */
    val castDeviceName: String?
        get() = castController.getCastDeviceName()

    /**
     * 각 Activity 의 State 를 LiveData 로 전달받기 위한 LiveData 객체
     */
    val castStateLiveData: MutableLiveData<CastState>

    val isCasting: Boolean
        get() = castController.isCasting()

    /**
     * Looked up by episode id in the ContinueWatchingManager singleton.
     */
    fun getContinueWatchPoint(episodeDetailModel: EpisodeDetailModel): WatchPoint? {
        return ContinueWatchingManager.getInstance().getWatchPoint(episodeDetailModel.id)
    }

    /**
     * [CastController.SessionState] 를 [CastState] 로 바꾼 뒤, [castStateLiveData]에 보내도록 한다.
     */
    fun handleSessionState(state: CastController.SessionState) {
        // RESUMED, RESUMING and ENDING fall into the else branch and post nothing.
        when (state) {
            SessionState.STARTING -> castStateLiveData.postValue(CastState.STARTING)
            SessionState.STARTED -> castStateLiveData.postValue(CastState.STARTED)
            SessionState.ENDED -> castStateLiveData.postValue(CastState.ENDED)
            SessionState.RESUME_FAILED,
            SessionState.SUSPENDED,
            SessionState.START_FAILED -> castStateLiveData.postValue(CastState.FAILED)
            else -> {}
        }
    }

    fun disconnectCast() {
        castController.disconnect()
    }

    fun logCastConnectionEvent() {
        // Logs only while a session is connecting or connected.
        if (isCasting) AnalyticsLog.logCastConnected()
    }

    fun loadRemoteMedia(
            context: Context,
            episodeDetailModel: EpisodeDetailModel,
            subtitleItemList: ArrayList<SubtitleItem>
    ) {
        // Runs before the load, while the receiver still holds the previous episode and its
        // position.
        recordPreviousContinueWatchPoint()
        castController.loadRemoteMedia(
                episodeDetailModel, subtitleItemList,
                getLocalContinueWatchPosition(episodeDetailModel)
        )
        sendGAEvent(context, episodeDetailModel)
    }

    /**
     * Stored positions are in seconds and the receiver wants milliseconds, so 90 becomes 90000. A
     * missing point or position gives 0, so playback starts at the beginning.
     */
    fun getLocalContinueWatchPosition(episodeDetailModel: EpisodeDetailModel): Long {
        val continueWatchPoint = getContinueWatchPoint(episodeDetailModel)
        val continueWatchPosition = continueWatchPoint?.position?.let { TimeUnit.SECONDS.toMillis(it.toLong()) } ?: 0L
        ODKLog.d(tag, "getLocalContinueWatchPosition -> $continueWatchPosition")
        return continueWatchPosition
    }

    /**
     * Converts milliseconds to whole seconds, dropping the remainder: 90500 is stored as 90, next
     * to the episode duration.
     */
    fun recordContinueWatchPoint(episodeDetailModel: EpisodeDetailModel, continueWatchPoint: Long) {
        val show = Show(episodeDetailModel)
        ODKLog.d(tag, "recordContinueWatchPoint set to CW " + TimeUnit.MILLISECONDS.toSeconds(continueWatchPoint).toInt().toString() + ",  " + episodeDetailModel.duration)
        ContinueWatchingManager.getInstance().recordWatchPoint(
                show,
                episodeDetailModel.duration,
                TimeUnit.MILLISECONDS.toSeconds(continueWatchPoint).toInt()
        )
    }

    fun sendGAEvent(context: Context, episodeDetailModel: EpisodeDetailModel) {
        // Sends the event only while casting, and only when the receiver is not already playing or
        // paused on this episode.
        if (castController.isCasting() && !castController.isSameEpisodeCurrentlyCasting(episodeDetailModel)) {
            AnalyticLog.getInstance().trackEvent(
                    context,
                    "chromecast_play",
                    "chromecast",
                    "Program/" + AnalyticLog.getInstance().currentCategory,
                    "chromecast_play",
                    episodeDetailModel.duration.toString(),
                    false,
                    "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug
            )
        }
    }

    /**
     * Saves the receiver's position under the episode decoded from its custom data, not under the
     * one being loaded. Nothing is saved when either the episode or the position is missing.
     */
    private fun recordPreviousContinueWatchPoint() {
        ODKLog.d(tag, "recordContinueWatchPoint")
        val episodeDetailModelFromCast = castController.getEpisodeDetailModelFromCast()
        if (episodeDetailModelFromCast != null) {
            if (castController.getApproximateStreamPosition() != null) {
                val approximateStreamPosition = castController.getApproximateStreamPosition()
                recordContinueWatchPoint(episodeDetailModelFromCast, approximateStreamPosition!!)
            }
        }
    }

    /**
     * Supplied by the implementer and used as the tag for every log line here.
     */
    val tag: String

    /**
     * Takes the ContinueWatchInfo posted when a session ends and stores its position the same way
     * recordPreviousContinueWatchPoint does.
     */
    fun handleContinueWatchInfo(info: CastController.ContinueWatchInfo) {
        ODKLog.d(tag, "continueWatchInfoLiveData received")
        recordContinueWatchPoint(info.episodeDetailModel, info.currentPositionInMills)
    }

    val episodeDetailModelFromCast: EpisodeDetailModel?
        get() = castController.getEpisodeDetailModelFromCast()
}
