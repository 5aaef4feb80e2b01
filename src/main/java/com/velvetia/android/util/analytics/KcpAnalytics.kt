/*
 * Fills the analytics SDK's shared user, content and playback fields from the app's models and
 * forwards session and watch events to the SDK's request objects. initSdk must run after
 * setContext. Until its auth callback sets initialized, every sending call except startWatch
 * returns without sending. trackVideoStart or startWatch opens a watch session and stores a
 * position provider, which each later trackPlayerEvent samples.
 */
package com.velvetia.android.util.analytics

import android.content.Context
import com.cytarix.analytics.Analytics
import com.cytarix.analytics.AnalyticsConfig.AnalyticsEvent
import com.cytarix.analytics.common.AnalyticsUtils
import com.cytarix.analytics.core.KcpaData
import com.cytarix.analytics.core.PlaybackData
import com.cytarix.analytics.request.InitRequest
import com.cytarix.analytics.request.SessionRequest
import com.cytarix.analytics.request.WatchLogRequest
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.Video
import com.velvetia.android.R
import com.velvetia.android.util.ProfileManager

/**
 * The app's wrapper around the analytics SDK copy: one access session from initSdk until sign-out
 * or exit, and one watch session per KCP video, sent through the SDK's request classes.
 */
object KcpAnalytics {
    /**
     * Stored as the application context; it is null until setContext, and the calls that need it
     * return early.
     */
    private var context: Context? = null
    /**
     * Only ever set to true, inside the auth callback of initSdk.
     */
    private var initialized = false
    private val sessionRequest = SessionRequest()
    private val watchLogRequest = WatchLogRequest()
    /**
     * Supplies the player position in ms, and returns 0 until a watch session stores a real
     * provider.
     */
    private var position: () -> Long = { 0L }

    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    fun setUserProfile(userProfile: UserProfile) {
        Analytics.data.userId = userProfile.id.toString()
        Analytics.data.email = userProfile.email.orEmpty()
        Analytics.data.userType = userProfile.external?.kcp?.userType.orEmpty()
        KcpaData.userId = userProfile.external?.kcp?.userId.orEmpty()
        // Copied from Analytics.data after that is set, so both SDK objects hold the same type; a
        // profile without kcp data gives empty strings.
        KcpaData.userType = Analytics.data.userType
    }

    /** Authenticates with the analytics server, then opens the access session and signs in. */
    fun initSdk() {
        val context = context ?: return
        KcpaData.appKey = context.getString(R.string.kcp_analytics_app_key)
        InitRequest().initialize(context, "odk", "android", context.getString(R.string.kcp_analytics_admin_id),
                context.getString(R.string.kcp_analytics_admin_password)) {
            // The access log server comes with the auth answer.
            Analytics.data.serverUrl = KcpaData.accessLogUrl
            Analytics.data.authToken = KcpaData.authToken
            // initialized turns true before the session is opened, so watch events can be sent
            // while initSession and signIn are still in flight.
            initialized = true
            // signIn is chained as the callback of initSession, so it follows the session start.
            sessionRequest.initSession(context) { sessionRequest.signIn(context) }
        }
    }

    fun isSdkInitialized() = initialized

    fun isKcpVideo(video: Video) = video.external?.kcp != null

    fun setCollectionName(name: String) {
        KcpaData.collectionName = name
    }

    /** Opens a watch session for a KCP video; [position] gives the player position in ms later on. */
    fun trackVideoStart(video: Video, startSec: Int, subtitleLang: String, position: () -> Long) {
        val context = context ?: return
        if (!initialized || !isKcpVideo(video)) return
        // isKcpVideo has just checked that external and kcp are non-null, and the !! assertions
        // rely on that check.
        val kcp = video.external!!.kcp!!
        KcpaData.assetId = kcp.assetId.orEmpty()
        KcpaData.serviceType = kcp.serviceType.orEmpty()
        // The KCP episode number wins; when it is null, the episode's own number is used.
        KcpaData.episodeNum = kcp.episodeNumber ?: video.episode.number
        KcpaData.seriesName = video.episode.program.title
        KcpaData.episodeName = video.episode.title
        KcpaData.isFinish = false
        startWatch(startSec, subtitleLang, position)
    }

    /** Opens a watch session for the video KcpaData names (the older stack's episodes name it themselves). */
    fun startWatch(startSec: Int, subtitleLang: String, position: () -> Long) {
        val context = context ?: return
        PlaybackData.subtitleLang = subtitleLang
        PlaybackData.playbackPosition = startSec.toLong()
        this.position = position
        // A new watch session is generated before the start request, so the request carries it.
        AnalyticsUtils.generateWatchSession(context)
        watchLogRequest.startWatch(context)
    }

    fun trackPlayerEvent(event: AnalyticsEvent) {
        val context = context ?: return
        if (!initialized) return
        PlaybackData.actionType = event.name
        // The provider gives ms and the SDK gets whole seconds, so 125400 ms becomes 125.
        PlaybackData.playbackPosition = position() / 1000
        watchLogRequest.updateWatch(context)
    }

    fun trackSubtitle(language: String) {
        // Only updates the shared field, which goes out with the next watch request.
        PlaybackData.subtitleLang = language
    }

    /**
     * trackError reports through the watch log, while errorWatch reports through the access
     * session.
     */
    fun trackError(errorCode: String, errorLog: String) {
        if (initialized) watchLogRequest.reportError(context, errorCode, errorLog)
    }

    fun errorWatch(errorCode: String, errorLog: String) {
        if (initialized) sessionRequest.sendErrorLog(context, errorCode, errorLog)
    }

    fun updateSessionSignOut() {
        if (initialized) sessionRequest.updateSession(context, "SIGNOUT")
    }

    fun exitSession() {
        if (initialized) sessionRequest.updateSession(context, "EXIT")
    }

    fun logCoverEvent(
        event: String, categorySlug: String, contentType: String, contentId: String, imgUrl: String,
        titleKr: String, relatedEpisode: String, index: String
    ) = AnalyticsTracker.logCoverEvent(
        event, categorySlug, contentType, contentId, imgUrl, titleKr, relatedEpisode, index
    )

    fun getUserId(): String = KcpaData.userId.orEmpty()
    fun getEmail(): String = Analytics.data.email.orEmpty()
    fun getUserType(): String = KcpaData.userType.orEmpty()
    fun getWatchLogInterval(): Int = KcpaData.checkIntervalSec
    fun getRequestMethod(): String = KcpaData.requestMethod.orEmpty()
    fun getAuthToken(): String = KcpaData.authToken.orEmpty()
    fun getWatchLogUrl(): String = KcpaData.urlWatchLog.orEmpty()
    /**
     * Both session ids read as empty strings before setContext.
     */
    fun getAccessSession(): String = context?.let { AnalyticsUtils.getAccessSession(it) }.orEmpty()
    fun getWatchSession(): String = context?.let { AnalyticsUtils.getWatchSession(it) }.orEmpty()
    fun getProfileIdString(): String = ProfileManager.profileFlow.value.id.toString()
    fun getProfileName(): String? = ProfileManager.profileFlow.value.name
}
