/*
 * Maps the older stack's user and episode models onto the SDK's shared fields, then hands every
 * session and watch call to KcpAnalytics. Both stacks therefore share one initialization flag, one
 * watch session and one position provider.
 */
package com.velvetia.android.utils.analytics

import com.cytarix.analytics.Analytics
import com.cytarix.analytics.AnalyticsConfig.AnalyticsEvent
import com.cytarix.analytics.KCPA
import com.cytarix.analytics.core.KcpaData
import com.velvetia.android.common.VideoController
import com.velvetia.android.model.response.EpisodeDetailModel
import com.velvetia.android.model.response.UserModel
import com.velvetia.android.util.analytics.KcpAnalytics

/**
 * The older stack's analytics wrapper, sent through the app's KcpAnalytics.
 */
object KCPAnalytics {

    /**
     * The id and email are assigned as they come; only userType and the KCP unique id fall back to
     * empty strings.
     */
    fun setUserModel(userModel: UserModel) {
        Analytics.data.userId = userModel.id
        Analytics.data.email = userModel.email
        Analytics.data.userType = userModel.userType.orEmpty()
        KcpaData.userId = userModel.external?.kcpUniqueId.orEmpty()
        KcpaData.userType = Analytics.data.userType
    }

    fun initialize() = KcpAnalytics.initSdk()

    fun updateSessionSignOut() = KcpAnalytics.updateSessionSignOut()

    fun setCollectionName(name: String) = KcpAnalytics.setCollectionName(name)

    /** The collection is the slug of the category [categoryId] (as loaded by AnalyticsLog.setCategoryListModel). */
    fun setCollectionNameWithCategoryId(categoryId: String?) = setCollectionName(AnalyticsLog.categorySlugMap[categoryId].orEmpty())

    /** Opens a watch session for a KCP episode, as KcpAnalytics.trackVideoStart does for a Video; the position comes from the older player. */
    fun setAndStartWatch(episode: EpisodeDetailModel, startSec: Int, subtitleLang: String) {
        // A null external and an isKcp that is not true both count as non-KCP, and nothing is
        // sent.
        if (!KcpAnalytics.isSdkInitialized() || episode.external?.isKcp != true) return
        KcpaData.assetId = episode.external.kcpAssetId.orEmpty()
        KcpaData.serviceType = episode.serviceContentType
        // position is a string: "3" gives 3, while "" or "3a" gives 0.
        KcpaData.episodeNum = episode.position.toIntOrNull() ?: 0
        KcpaData.episodeName = episode.title
        KcpaData.isFinish = false
        // The lambda reads VideoController.positionInMS each time an event is tracked, not once
        // here.
        KcpAnalytics.startWatch(startSec, subtitleLang) { VideoController.positionInMS }
    }

    /** Another episode picked from a program's episode list (the current stack names it "Other Episode"). */
    fun setCollectionNameOther() = setCollectionName("Other Episode")

    /** SEEK has no event of its own in the SDK, so it sends nothing. */
    fun updateWatchPlayerStatus(actionType: KCPA.ACTION_TYPE) {
        // Matched by enum name, so an ACTION_TYPE with no AnalyticsEvent of the same name is
        // dropped.
        AnalyticsEvent.values().firstOrNull { it.name == actionType.name }?.let { KcpAnalytics.trackPlayerEvent(it) }
    }

    fun updateWatchSubtitleLang(language: String) = KcpAnalytics.trackSubtitle(language)

    fun errorWatch(errorCode: String, errorLog: String) = KcpAnalytics.errorWatch(errorCode, errorLog)
}
