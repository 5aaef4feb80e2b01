/*
 * Wraps the Cast framework for the player: it registers a session listener that turns each session
 * callback into a SessionState on LiveData. It loads an episode on the receiver with subtitle
 * tracks, a start position and the episode serialized into custom data. Reading that custom data
 * back lets callers tell which episode the receiver holds and where it is, which also feeds the
 * continue-watching info posted when a session ends. Every public method first checks
 * isCastAvailable. remoteMediaClient is a cached handle refreshed only at construction and at each
 * load, so the read methods see the client from the last refresh.
 */
package com.velvetia.android.player

import android.content.Context
import android.graphics.Color
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.TextTrackStyle
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson
import com.velvetia.android.R
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.SubtitleItem
import com.velvetia.android.model.SubtitleType
import com.velvetia.android.model.response.EpisodeDetailModel
import com.velvetia.android.utils.CastUtils
import com.velvetia.android.utils.analytics.AnalyticsLog
import javax.inject.Inject
import org.json.JSONObject

/**
 * Prefix for each subtitle track URL; getMediaTrackList appends the subtitle item's contentId to
 * it.
 */
private const val CONTENT_ID_HEAD = "https://www.video-site.example/subtitles/vtt/"

/**
 * MIME types sent to the receiver: WebVTT for subtitle tracks and an HLS playlist for the video
 * stream.
 */
private const val CONTENT_TYPE_MEDIA_TRACK = "text/vtt"
private const val CONTENT_TYPE_MEDIA_INFO = "video/vnd.apple.mpegurl"

class CastController @Inject constructor(private val context: Context) {

    private val tag = javaClass.simpleName

    /**
     * Receives one SessionState per listener callback, plus START_FAILED when loadRemoteMedia
     * finds no client.
     */
    var sessionStateLiveData: MutableLiveData<SessionState>
    /**
     * Posted once per session end, and only when both the episode and the stream position can be
     * read.
     */
    var continueWatchInfoLiveData: MutableLiveData<ContinueWatchInfo>
    /**
     * Set only when Cast is available; reading it otherwise throws because the lateinit field
     * stays uninitialized.
     */
    lateinit var mediaRouteSelector: MediaRouteSelector
    var onStatusUpdateListener: OnStatusUpdateListener? = null

    /**
     * Checked once at construction. When false, the session manager and listener fields are never
     * set, so every use of them below is guarded by this flag.
     */
    private val isCastAvailable = CastUtils.isCastApiAvailable(context)
    private lateinit var sessionManager: SessionManager
    private lateinit var sessionManagerListener: SessionManagerListener<CastSession>
    private lateinit var mediaChannelResult: PendingResult<RemoteMediaClient.MediaChannelResult>
    /**
     * Cached client; the getters below read this field rather than asking the session manager
     * again.
     */
    private var remoteMediaClient: RemoteMediaClient? = null

    interface OnStatusUpdateListener {
        fun startExpandedControlsActivity()
    }

    enum class SessionState {
        STARTED,
        ENDED,
        STARTING,
        ENDING,
        RESUME_FAILED,
        SUSPENDED,
        RESUMED,
        RESUMING,
        START_FAILED
    }

    data class ContinueWatchInfo(
        val episodeDetailModel: EpisodeDetailModel,
        val currentPositionInMills: Long
    )

    init {
        /**
         * Both LiveData objects are created even without Cast, so these non-null fields are always
         * safe to observe.
         */
        sessionStateLiveData = MutableLiveData<SessionState>()
        continueWatchInfoLiveData = MutableLiveData<ContinueWatchInfo>()
        if (isCastAvailable) {
            ODKLog.d(tag, "isGooglePlayServiceAvailable [$isCastAvailable]")
            sessionManager = CastContext.getSharedInstance(context).sessionManager
            // Picks up a session that is already running when the controller is built; it is null
            // when no session exists.
            remoteMediaClient = getRemoteMediaClient()
            // Restricts route discovery to receivers that run the app id from resources.
            mediaRouteSelector = MediaRouteSelector.Builder()
                .addControlCategory(
                    CastMediaControlIntent.categoryForCast(context.getString(R.string.chromecast_app_id))
                ).build()
            // The listener stays registered until clear() removes it.
            sessionManagerListener = createCastListener()
            sessionManager.addSessionManagerListener(
                sessionManagerListener,
                CastSession::class.java
            )
        }
    }

    /**
     * Undoes the registration from init; call it when the owner is done with this controller.
     */
    fun clear() {
        if (isCastAvailable) {
            sessionManager
                .removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
        }
    }

    fun disconnect() {
        if (isCastAvailable) {
            // Passing true also stops playback on the receiver, not only the local session.
            sessionManager.endCurrentSession(true)
        }
    }

    private fun getRemoteMediaClient(): RemoteMediaClient? {
        return sessionManager.currentCastSession?.remoteMediaClient
    }

    /**
     * Each callback posts one SessionState. Because postValue delivers later on the main thread,
     * states posted in quick succession can collapse, so observers see only the latest one.
     */
    private fun createCastListener(): SessionManagerListener<CastSession> {
        return object : SessionManagerListener<CastSession> {
            override fun onSessionStarted(castSession: CastSession, sessionId: String) {
                ODKLog.d(tag, "onSessionStarted")
                sessionStateLiveData.postValue(SessionState.STARTED)
                AnalyticsLog.logCastConnected()
            }

            override fun onSessionEnded(castSession: CastSession, error: Int) {
                ODKLog.d(tag, "onSessionEnded")
                sessionStateLiveData.postValue(SessionState.ENDED)
            }

            override fun onSessionStarting(castSession: CastSession) {
                ODKLog.d(tag, "onSessionStarting")
                sessionStateLiveData.postValue(SessionState.STARTING)
            }

            override fun onSessionEnding(castSession: CastSession) {
                ODKLog.d(
                    tag,
                    "onSessionEnding current position => ${getRemoteMediaClient()?.approximateStreamPosition}"
                )
                // Captured before stop() below, while the receiver still holds the media and its
                // position.
                postContinueWatchInfo()
                sessionStateLiveData.postValue(SessionState.ENDING)
                // Asks the live session for the client here rather than using the cached field.
                getRemoteMediaClient()?.stop()
            }

            override fun onSessionResumeFailed(castSession: CastSession, error: Int) {
                ODKLog.e(tag, "onSessionResumeFailed")
                sessionStateLiveData.postValue(SessionState.RESUME_FAILED)
            }

            override fun onSessionSuspended(castSession: CastSession, reason: Int) {
                ODKLog.e(tag, "onSessionSuspended")
                sessionStateLiveData.postValue(SessionState.SUSPENDED)
            }

            override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) {
                ODKLog.d(tag, "onSessionResumed")
                sessionStateLiveData.postValue(SessionState.RESUMED)
            }

            override fun onSessionResuming(castSession: CastSession, sessionId: String) {
                ODKLog.d(tag, "onSessionResuming")
                sessionStateLiveData.postValue(SessionState.RESUMING)
            }

            override fun onSessionStartFailed(castSession: CastSession, error: Int) {
                ODKLog.e(tag, "onSessionStartFailed")
                sessionStateLiveData.postValue(SessionState.START_FAILED)
            }
        }
    }

    /**
     * Uses the cached client. It posts nothing if either the episode custom data or the position
     * is missing.
     */
    private fun postContinueWatchInfo() {
        val episodeDetailModel = getEpisodeDetailModelFromCast()
        val currentPositionInMills = getApproximateStreamPosition()
        if (episodeDetailModel != null && currentPositionInMills != null) {
            continueWatchInfoLiveData.postValue(
                ContinueWatchInfo(
                    episodeDetailModel = episodeDetailModel,
                    currentPositionInMills = currentPositionInMills
                )
            )
        }
    }

    /**
     * Loads the episode on the receiver, starting at currentPosition in milliseconds with autoplay
     * on. If there is no client, it posts START_FAILED. An episode already playing or paused there
     * is left alone. Otherwise the subtitle list is trimmed, turned into tracks and sent with the
     * media info, and a failed load ends the session.
     */
    fun loadRemoteMedia(
        episodeDetailModel: EpisodeDetailModel,
        subtitleItemList: ArrayList<SubtitleItem>,
        currentPosition: Long
    ) {

        ODKLog.d(tag, "loadRemoteMedia")

        if (!isCastAvailable) {
            return
        }

        // Refreshed here so that a session started after construction is used, and so that later
        // getters read this client.
        remoteMediaClient = getRemoteMediaClient()

        when {
            remoteMediaClient == null -> {
                sessionStateLiveData.postValue(SessionState.START_FAILED)
            }
            isSameEpisodeCurrentlyCasting(episodeDetailModel, remoteMediaClient!!) -> {
                ODKLog.e(tag, "same episode playing return!!!!")
            }
            else -> {
                // Registered before load() so that the first status update that follows opens the
                // expanded controls.
                registerRemoteMediaClientCallback(remoteMediaClient!!)

                // Mutates the caller's list in place.
                removeInvalidSubtitleItem(subtitleItemList)

                val mediaTrackList = getMediaTrackList(subtitleItemList)
                val mediaLoadRequestData = MediaLoadRequestData.Builder()
                    .setMediaInfo(buildMediaInfo(episodeDetailModel, mediaTrackList))
                    .setAutoplay(true).setCurrentTime(currentPosition).build()

                mediaChannelResult = remoteMediaClient!!.load(mediaLoadRequestData)
                // The caption style is sent right after the load request, without waiting for its
                // result.
                remoteMediaClient!!.setTextTrackStyle(generateTextTrackStyle())
                mediaChannelResult.setResultCallback(object : ResultCallback<RemoteMediaClient.MediaChannelResult> {
                    override fun onResult(mediaChannelResult: RemoteMediaClient.MediaChannelResult) {
                        val status = mediaChannelResult.status
                        when {
                            !status.isSuccess -> {
                                ODKLog.e(tag, "Failed loading Remote Media")
                                // A failed load ends the whole session and stops the receiver.
                                disconnect()
                            }
                            else -> {
                                ODKLog.d(tag, "Load Media Successfully!")
                                AnalyticsLog.logCastPlaying()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * castSubtitleList 맨 앞의 TYPE_NONE 항목은 실제 자막 트랙이 아니므로 제거함.
     */
    private fun removeInvalidSubtitleItem(castSubtitleList: ArrayList<SubtitleItem>) {
        // Only index 0 is checked: [NONE, ko, en] becomes [ko, en], while [ko, NONE] and an empty
        // list stay as they are.
        if (castSubtitleList.size > 0) {
            if (castSubtitleList[0].type == SubtitleType.TYPE_NONE) {
                castSubtitleList.removeAt(0)
            }
        }
    }

    /**
     * Starts from the device's caption settings, then overrides the font family and the
     * background. Color.parseColor reads the background from a color resource fetched as a string
     * and throws IllegalArgumentException if it cannot parse it.
     */
    private fun generateTextTrackStyle(): TextTrackStyle {
        TextTrackStyle.fromSystemSettings(context).run {
            fontGenericFamily = 1
            backgroundColor = Color.parseColor(
                context.resources.getString(R.color.cast_cc_background)
            )
            return this
        }
    }

    /**
     * Public form that uses the cached client; it returns false when Cast is unavailable or the
     * cached client is null.
     */
    fun isSameEpisodeCurrentlyCasting(episodeDetailModel: EpisodeDetailModel): Boolean {
        if (!isCastAvailable || remoteMediaClient == null) {
            return false
        }
        return isSameEpisodeCurrentlyCasting(episodeDetailModel, remoteMediaClient!!)
    }

    /**
     * True only when the receiver's custom data decodes to an episode with the same id and the
     * given client is playing or paused. The episode is read through the cached client, which
     * loadRemoteMedia has just refreshed to the same object.
     */
    private fun isSameEpisodeCurrentlyCasting(
        episodeDetailModel: EpisodeDetailModel, remoteMediaClient: RemoteMediaClient
    ): Boolean {
        val currentCastingEpisodeDetailModel = getEpisodeDetailModelFromCast()

        return currentCastingEpisodeDetailModel != null &&
            (remoteMediaClient.isPlaying || remoteMediaClient.isPaused) &&
            currentCastingEpisodeDetailModel.id == episodeDetailModel.id
    }

    /**
     * Opens the expanded controls on the next status update of the given client.
     */
    private fun registerRemoteMediaClientCallback(remoteMediaClient: RemoteMediaClient) {
        ODKLog.d(tag, "registerRemoteMediaClientCallback")
        remoteMediaClient.registerCallback(object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                ODKLog.d(tag, "onStatusUpdated")
                onStatusUpdateListener?.startExpandedControlsActivity()

                // Only the first status update is handled
                remoteMediaClient.unregisterCallback(this)
            }
        })
    }

    /**
     * Reverses createCustomJsonObject: the "episode" entry holds a JSON string, so its toString()
     * is parsed back with Gson. Returns null when Cast is unavailable, there is no cached client,
     * or the media lacks that entry.
     */
    fun getEpisodeDetailModelFromCast(): EpisodeDetailModel? {
        if (!isCastAvailable || remoteMediaClient == null || !isEpisodeCustomDataExist()) {
            return null
        }
        val gson = Gson()
        val customData = remoteMediaClient!!.mediaInfo!!.customData
        return gson.fromJson(customData!!.get("episode").toString(), EpisodeDetailModel::class.java)
    }

    /**
     * Milliseconds from the cached client. Returns 0 when Cast is unavailable and null when there
     * is no client.
     */
    fun getApproximateStreamPosition(): Long? {
        return if (!isCastAvailable) {
            0
        } else {
            remoteMediaClient?.approximateStreamPosition ?: return null
        }
    }

    /**
     * Dereferences remoteMediaClient with !!, so callers must check it for null first, as
     * getEpisodeDetailModelFromCast does.
     */
    private fun isEpisodeCustomDataExist(): Boolean {
        return (
            remoteMediaClient!!.mediaInfo != null &&
                remoteMediaClient!!.mediaInfo!!.customData != null &&
                remoteMediaClient!!.mediaInfo!!.customData!!.has("episode")
            )
    }

    /**
     * The duration is multiplied by 1000 into milliseconds, so an episode duration of 1500 gives a
     * stream duration of 1,500,000.
     */
    private fun buildMediaInfo(
        episodeDetailModel: EpisodeDetailModel,
        mediaTrackList: ArrayList<MediaTrack>
    ): MediaInfo {
        val movieMetadata = createMediaMetaData(episodeDetailModel)
        val customData = createCustomJsonObject(episodeDetailModel)

        return MediaInfo.Builder(episodeDetailModel.videoSrc)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(CONTENT_TYPE_MEDIA_INFO)
            .setMetadata(movieMetadata)
            .setCustomData(customData)
            .setStreamDuration(episodeDetailModel.duration * 1000L)
            .setMediaTracks(mediaTrackList)
            .build()
    }

    private fun createMediaMetaData(episodeDetailModel: EpisodeDetailModel): MediaMetadata {
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, episodeDetailModel.title)
        movieMetadata.addImage(WebImage(Uri.parse(episodeDetailModel.posterUrl)))
        movieMetadata.addImage(WebImage(Uri.parse(episodeDetailModel.posterUrl)))
        return movieMetadata
    }

    /**
     * The episode goes in as a JSON string value, not a nested object;
     * getEpisodeDetailModelFromCast relies on that shape.
     */
    private fun createCustomJsonObject(episodeDetailModel: EpisodeDetailModel): JSONObject {
        val jsonString = Gson().toJson(episodeDetailModel)
        return JSONObject().apply {
            put("episode", jsonString)
        }
    }

    /**
     * Track ids follow list order starting at 1, so three subtitles become tracks 1, 2 and 3. Each
     * language comes from the subtitle type's type string.
     */
    private fun getMediaTrackList(subtitleItemList: ArrayList<SubtitleItem>): ArrayList<MediaTrack> {
        val mediaTrackList = ArrayList<MediaTrack>()

        for ((index, subtitleItem) in subtitleItemList.withIndex()) {
            mediaTrackList.add(
                MediaTrack.Builder(
                    index + 1L, /* trackNumber */
                    MediaTrack.TYPE_TEXT /* mediaTrackType */
                )
                    .setName(subtitleItem.name)
                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                    .setContentId(CONTENT_ID_HEAD + subtitleItem.contentId)
                    .setContentType(CONTENT_TYPE_MEDIA_TRACK)
                    .setLanguage(subtitleItem.type.type).build()
            )
        }

        return mediaTrackList
    }

    /**
     * A session that is still connecting also counts as casting.
     */
    fun isCasting(): Boolean {
        if (!isCastAvailable) {
            return false
        }
        val currentSession = sessionManager.currentCastSession
        return (
            currentSession != null &&
                (
                    currentSession.isConnecting ||
                        currentSession.isConnected
                    )
            )
    }

    /**
     * Returns an empty string when Cast is unavailable, but null when there is no session or
     * device.
     */
    fun getCastDeviceName(): String? {
        return if (isCastAvailable) {
            sessionManager.currentCastSession?.castDevice?.friendlyName
        } else {
            ""
        }
    }
}
