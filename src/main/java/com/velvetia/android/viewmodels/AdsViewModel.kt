/*
 * Connects the player screen to ad playback. It starts and stops the injection controller with an
 * ad map. When the controller reports an ad slot through handleAdsInfo, it passes that slot to the
 * selector. Group events from the selector then update the shared adsGroupProgress and tell the
 * controller whether the group was filled. adsInfo and the time-marker LiveData come straight from
 * the controller, so observers watch the controller's own objects.
 */
package com.velvetia.android.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvetia.android.advertisement.AdsInjectionController
import com.velvetia.android.advertisement.mediation.AdSelector
import com.velvetia.android.advertisement.mediation.AdsGroupProgress
import com.velvetia.android.advertisement.mediation.MediationMessageEvent
import com.velvetia.android.common.ODKLog
import com.velvetia.android.message_event.AdsGroupMessageEvent
import com.velvetia.android.model.AdsInfo
import com.velvetia.android.model.AdsTimeMarkerIndex
import com.velvetia.android.model.response.AdMapModel
import javax.inject.Inject

class AdsViewModel @Inject constructor(
        private val adSelector: AdSelector,
        private val adsInjectionController: AdsInjectionController
)  : ViewModel() {

    private val tag = AdsViewModel::class.java.simpleName
    /**
     * A single progress object reused for every ad group. Its fields are overwritten in place, and
     * only this class can replace the reference.
     */
    var adsGroupProgress: AdsGroupProgress = AdsGroupProgress(false)
        private set
    val adsInfo = adsInjectionController.adsInfo

    fun startAdsInjectionController(adMap: List<AdMapModel>, isChromecastConnected: Boolean) {
        ODKLog.d(tag, "startAdsInjectionController")
        adsInjectionController.start(adMap, isChromecastConnected)
    }

    fun stopAdsInjectionController() {
        ODKLog.d(tag, "stopAdsInjectionController")
        adsInjectionController.stop()
    }

    fun handleAdsInfo(context: Context, adsInfo: AdsInfo) {
        ODKLog.d(tag, "event from AdsInjectionController roll => " + adsInfo.adRoll.name + ", pod => " + adsInfo.pod
        )
        // Progress is reset to 1 and the pod is recorded before the selector starts, so the object
        // already holds the new group's values when its events begin arriving.
        adsGroupProgress.progress = 1
        adsGroupProgress.pod = adsInfo.pod
        // Passing viewModelScope lets coroutines launched with it be cancelled together with this
        // ViewModel.
        adSelector.startAdsGroup(context, adsInfo, viewModelScope)
    }

    fun onAdsGroupMessageEvent(messageEvent: AdsGroupMessageEvent) {
        ODKLog.d(tag, "AdsGroupMessageEvent: " + messageEvent.event.name)

        when (messageEvent.event) {
            // PROGRESS is expected to carry an Int payload. Any other payload type makes this cast
            // throw ClassCastException.
            AdsGroupMessageEvent.AdsGroupEvent.PROGRESS -> adsGroupProgress.progress = messageEvent.data as Int
            AdsGroupMessageEvent.AdsGroupEvent.STARTED -> adsGroupProgress.isPlaying = true
            else -> {
                // Every event other than PROGRESS and STARTED ends the group: the indicator is
                // refreshed and playback is marked stopped. The group counts as filled only for
                // COMPLETED, so any other ending event passes false.
                adsInjectionController.requestUpdateAdsIndicator()
                adsGroupProgress.isPlaying = false
                adsInjectionController.setAdsGroupFilled(messageEvent.event == AdsGroupMessageEvent.AdsGroupEvent.COMPLETED)
            }
        }
    }

    fun onMediationMessageEvent(context: Context, messageEvent: MediationMessageEvent) {
        adSelector.onMediationMessageEvent(context, messageEvent)
    }

    override fun onCleared() {
        super.onCleared()
        ODKLog.d(tag, "onCleared ")
        // Stops the controller on teardown even if stopAdsInjectionController was never called.
        adsInjectionController.stop()
    }

    fun requestUpdateAdsIndicator() {
        adsInjectionController.requestUpdateAdsIndicator()
    }

    fun getAdsTimeMarkerIndex(): MutableLiveData<AdsTimeMarkerIndex> {
        return adsInjectionController.adsTimeMarkerIndex
    }

    fun resumeAdsGroup(context: Context) {
        adSelector.resumeAdsGroup(context)
    }

}
