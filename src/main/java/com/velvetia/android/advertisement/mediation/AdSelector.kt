/*
 * Fills a pod of ads by working through an ordered list of ad networks, and reports the group's
 * STARTED, PROGRESS and completion events on the default EventBus. startAdsGroup must be called
 * first, since it sets the lateinit adsInfo and scope, resets the counters and loads the queue
 * from the preroll or the regular list. Both lists are built from remote config when the object is
 * constructed. requestNextAd asks the network at the head of the queue for an ad until its
 * maxTryCount is used up, then drops it. Adapter events come back through onMediationMessageEvent:
 * LOADED counts a fill and shows the ad, and COMPLETED either ends the group or requests another
 * ad.
 */
package com.velvetia.android.advertisement.mediation

import android.content.Context

import com.velvetia.android.advertisement.AdIdClient
import com.velvetia.android.advertisement.mediation.MediationMessageEvent.AdEvent
import com.velvetia.android.advertisement.mediation_adapters.AOLAdsMediationAdapter
import com.velvetia.android.advertisement.mediation_adapters.FyberAdsMediationAdapter
import com.velvetia.android.advertisement.mediation_adapters.GoogleAdsMediationAdapter
import com.velvetia.android.advertisement.mediation_adapters.PublicaAdsMediationAdapter
import com.velvetia.android.advertisement.mediation_adapters.RubiconAdsMediationAdapter
import com.velvetia.android.common.ODKLog
import com.velvetia.android.message_event.AdsGroupMessageEvent
import com.velvetia.android.model.AdsInfo
import com.velvetia.android.repositories.FirebaseRemoteConfigRepository
import com.velvetia.android.utils.AnalyticLog
import com.velvetia.android.utils.analytics.AnalyticsLog

import java.util.LinkedList

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

// Marks a COMPLETED event synthesized from a non-fatal ERROR, so the UI progress is not advanced.
private const val FROM_ERROR = "FROM_ERROR"

class AdSelector @Inject constructor(private val firebaseRemoteConfigRepository: FirebaseRemoteConfigRepository) {
    private val tag = AdSelector::class.java.simpleName

    private lateinit var adsInfo: AdsInfo
    private lateinit var viewModelScope: CoroutineScope
    private var mediationAdapter: BaseAdsMediationAdapter? = null

    /**
     * One-based number of the ad being shown, for the UI; it advances only when an ad really
     * completes.
     */
    private var currentProgressForUI = 1
    /**
     * reset() clears this just before the check in startAdsGroup, so STARTED is posted on every
     * startAdsGroup call.
     */
    private var hasNotifiedStartedAdsGroupEvent = false
    /**
     * Number of requests already made to the current queue head; it goes back to 0 when the head
     * is dropped.
     */
    private var currentAdTryCount = 0
    /**
     * Number of LOADED events in this group; the pod counts as filled once this reaches
     * adsInfo.pod.
     */
    private var filledCount = 0

    private val filteredAdOrderList = mutableListOf<SupportedAds>()
    private val filteredPrerollAdOrderList = mutableListOf<SupportedAds>()

    /**
     * A working copy of one filtered list; its head is the current candidate and is removed only
     * once its tries are used up.
     */
    private val currentGroupQueue = LinkedList<SupportedAds>()

    /**
     * Runs once at construction, so a change to the remote config later on does not reach an
     * existing instance.
     */
    init {
        setupFilteredListsFromRemoteAdConfig()
    }

    fun startAdsGroup(context: Context, adsInfo: AdsInfo, coroutineScope: CoroutineScope) {
        this.adsInfo = adsInfo
        this.viewModelScope = coroutineScope
        this.reset()

        if (!hasNotifiedStartedAdsGroupEvent) {
            postAdsGroupEvent(AdsGroupMessageEvent(AdsGroupMessageEvent.AdsGroupEvent.STARTED, adsInfo.pod))
            hasNotifiedStartedAdsGroupEvent = true
        }

        // A pod of 0 or less completes the group at once, without any request.
        if (adsInfo.pod > 0) requestNextAd(context, adsInfo) else postAdsGroupEvent(AdsGroupMessageEvent(AdsGroupMessageEvent.AdsGroupEvent.COMPLETED))
    }

    /**
     * Counters and queue are left as they are, so the group continues with the same head and try
     * count.
     */
    fun resumeAdsGroup(context: Context) {
        postAdsGroupEvent(AdsGroupMessageEvent(AdsGroupMessageEvent.AdsGroupEvent.PROGRESS, currentProgressForUI))
        requestNextAd(context, adsInfo)
    }

    fun onMediationMessageEvent(context: Context, event: MediationMessageEvent) {
        ODKLog.d(tag, "onMessageEvent: ${event.adEvent}")

        when (event.adEvent) {
            AdEvent.LOADED -> {
                onAdFilled()
                showAd()
            }

            AdEvent.STARTED -> logAdImpression(context)

            AdEvent.COMPLETED -> {
                if (event.msg != FROM_ERROR) currentProgressForUI++
                destroyCurrentAd()
                // An error never raises filledCount, so after a non-fatal error this check only
                // passes if the pod was already full.
                if (isPodFilled()) {
                    postAdsGroupEvent(AdsGroupMessageEvent(AdsGroupMessageEvent.AdsGroupEvent.COMPLETED))
                } else {
                    postAdsGroupEvent(AdsGroupMessageEvent(AdsGroupMessageEvent.AdsGroupEvent.PROGRESS, currentProgressForUI))
                    requestNextAd(context, adsInfo)
                }
            }

            AdEvent.ERROR -> {
                ODKLog.e(tag, "ERROR: msg: ${event.msg}, failedToRequestAds? ${event.failedToRequestAds}")
                // A request failure ends the whole group, even if networks remain in the queue.
                if (event.failedToRequestAds) {
                    destroyCurrentAd()
                    postAdsGroupEvent(AdsGroupMessageEvent(AdsGroupMessageEvent.AdsGroupEvent.COMPLETED_NETWORK_ERROR))
                } else {
                    // Replayed as a COMPLETED event so that the failed ad is destroyed and the
                    // next one requested, while the FROM_ERROR message keeps progress unchanged.
                    this.onMediationMessageEvent(context, MediationMessageEvent(AdEvent.COMPLETED, FROM_ERROR))
                }
            }

            else -> {
            }
        }
    }

    /**
     * The lists are appended to, not replaced, so this relies on running only once, from init.
     */
    private fun setupFilteredListsFromRemoteAdConfig() {
        firebaseRemoteConfigRepository.getRemoteAdConfig().run {
            this@AdSelector.filteredPrerollAdOrderList.addAll(this@AdSelector.getFilteredListFrom(this.preRollAdOrderList))
            this@AdSelector.filteredAdOrderList.addAll(this@AdSelector.getFilteredListFrom(this.adOrderList))
            ODKLog.d(tag, "filteredPrerollAdOrderQueue: $filteredPrerollAdOrderList, filteredAdOrderQueue: $filteredAdOrderList")
        }
    }

    /**
     * Ids with no matching SupportedAds entry are dropped; order and duplicates are kept.
     */
    private fun getFilteredListFrom(from: List<String>): List<SupportedAds> {
        val result = mutableListOf<SupportedAds>()
        from.forEach {
            val ad = SupportedAds.getValueFromId((it))
            if (ad != null) result.add(ad)
        }
        return result
    }

    private fun logAdImpression(context: Context) {
        AnalyticLog.getInstance().trackEvent(
            context, "videoAdImpression", "Impression", "Ads/" + AnalyticLog.getInstance().currentCategory,
            AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug
        )
        AnalyticsLog.logVideoAdImpression()
    }

    /**
     * Throws if LOADED arrives before any adapter has been built.
     */
    private fun showAd() {
        if (mediationAdapter != null) {
            mediationAdapter!!.showAd()
        } else {
            val error = IllegalStateException("you must requestAd() first")
            ODKLog.e(tag, "", error)
            throw error
        }
    }

    private fun onAdFilled() = filledCount++

    private fun reset() {
        currentProgressForUI = 1
        currentAdTryCount = 0
        filledCount = 0
        hasNotifiedStartedAdsGroupEvent = false
        currentGroupQueue.clear()
        // A copy is taken so that removing heads never shrinks the filtered lists themselves.
        currentGroupQueue.addAll(if (adsInfo.adRoll == AdsInfo.AdRoll.PREROLL) filteredPrerollAdOrderList else filteredAdOrderList)
    }


    /**
     * Example: queue [A with maxTryCount 2, B with 1] and pod 1, every request failing without
     * failedToRequestAds. A is tried twice, then dropped. B is tried once, then dropped, and the
     * empty queue posts COMPLETED_NO_FILL. A network that fills stays at the head and is asked
     * again for the next slot.
     */
    private fun requestNextAd(context: Context, adsInfo: AdsInfo) {
        val candidate = currentGroupQueue.peek()
        if (candidate != null) {

            ODKLog.d(tag, "requestNextAd - pod count: ${adsInfo.pod}, candidate: ${candidate.id}, filledCount: $filledCount, currentAdTryCount: $currentAdTryCount")
            if (currentAdTryCount < candidate.maxTryCount) {
                requestAd(context, adsInfo, candidate)
                currentAdTryCount++
            } else {
                currentGroupQueue.remove()
                currentAdTryCount = 0
                // If the pod is already full when a head is dropped, nothing further is requested
                // or posted.
                if (!isPodFilled()) requestNextAd(context, adsInfo)
            }
        } else {
            postAdsGroupEvent(AdsGroupMessageEvent(AdsGroupMessageEvent.AdsGroupEvent.COMPLETED_NO_FILL))
        }
    }

    private fun requestAd(context: Context, adsInfo: AdsInfo, candidate: SupportedAds) {
        // The adapter is created inside a main-dispatcher coroutine, so mediationAdapter is
        // replaced only when this runs, not when requestAd returns.
        viewModelScope.launch(Dispatchers.Main) {
            // The when is an expression and so must cover every SupportedAds value; a new network
            // needs a branch here.
            mediationAdapter = when (candidate) {
                SupportedAds.GOOGLE_IMA -> {
                    GoogleAdsMediationAdapter(context, adsInfo)
                }

                SupportedAds.PUBLICA -> {
                    // The advertising id is fetched on the IO dispatcher, and only for the two
                    // networks that take it.
                    val adId = getAdId(context)
                    PublicaAdsMediationAdapter(context, adsInfo, adId)
                }

                SupportedAds.RUBICON -> {
                    val adId = getAdId(context)
                    RubiconAdsMediationAdapter(context, adsInfo, adId)
                }

                SupportedAds.AOL -> {
                    AOLAdsMediationAdapter(context, adsInfo)
                }

                SupportedAds.FYBER -> {
                    FyberAdsMediationAdapter(context, adsInfo)
                }
            }
            mediationAdapter!!.requestAd()
        }
    }

    private suspend fun getAdId(context: Context): String = withContext(Dispatchers.IO) {
        AdIdClient.getAdvertisingId(context)
    }

    private fun destroyCurrentAd() {
        mediationAdapter?.destroyAd()
    }

    /**
     * Uses >= so that a fill beyond the pod size still counts as complete.
     */
    private fun isPodFilled() = filledCount >= adsInfo.pod

    /**
     * Results go to the process-wide default EventBus, not back to the caller.
     */
    private fun postAdsGroupEvent(event: AdsGroupMessageEvent) = EventBus.getDefault().post(event)
}
