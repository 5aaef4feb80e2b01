/*
 * Connects the app to Google Cast receivers: it sets up the shared CastContext, follows session
 * lifecycle events and turns a live channel or an on-demand video into a MediaInfo that is loaded
 * on the receiver. Session callbacks and load results are pushed into MutableLiveData fields
 * (playbackState, castState, progress, mediaMetadata, isLoading) that UI code can observe. The
 * object being cast is serialized with Gson into the MediaInfo custom data under "episode", so
 * getCurrentVideo can read back what the receiver holds and castChannel or castVideo can skip
 * reloading it. Callers go through startChannelCast or startVideoCast, which set the error
 * callback and start position that the later steps read. initialize, isConnected, deviceName and
 * the current-media readers check castAvailable before touching the session manager.
 */
package com.velvetia.android.util.chromcast

import com.velvetia.android.R

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.CastAnalytics
import com.melleto.networkservice.model.Codec
import com.melleto.networkservice.model.EPGChannel
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.TextTrack
import com.melleto.networkservice.model.Video
import com.velvetia.android.model.CastDrmModel
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.util.Logger
import com.velvetia.android.util.analytics.KcpAnalytics
import org.json.JSONObject

/**
 * Construction runs initialize at once, and that ends with isLoading.setValue, so when Cast is
 * available the object has to be built on the main thread.
 */
class CastController(val context: Context) {
    private val tag = CastController::class.java.simpleName

    private lateinit var castContext: CastContext
    private lateinit var sessionManager: SessionManager
    /**
     * Cached client, filled by initialize and lazily by castChannel, castVideo and loadMedia; it
     * stays null while no session exists.
     */
    private var remoteMediaClient: RemoteMediaClient? = null
    private lateinit var sessionManagerListener: SessionManagerListener<CastSession>
    /**
     * Set only by startChannelCast and startVideoCast; if castChannel or castVideo fails before
     * either ran, reading it throws UninitializedPropertyAccessException.
     */
    lateinit var onCastError: (error: ErrorModel) -> Unit
    /**
     * Computed once at construction and not reassigned in this class, so later availability
     * changes are not seen.
     */
    var castAvailable = CastHelper.initCast(context)
        private set
    /**
     * Passed to setCurrentTime on load: 0 for channels, the caller's startFrom for videos.
     */
    private var startPosition: Long = 0L

    val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Holds CastState constants (CONNECTING, CONNECTED, NOT_CONNECTED); -1 until the first session
     * event.
     */
    val playbackState: MutableLiveData<Int> = MutableLiveData(-1)
    /**
     * Holds MediaStatus player-state values, not CastState values.
     */
    val castState: MutableLiveData<Int> = MutableLiveData(MediaStatus.PLAYER_STATE_UNKNOWN)
    /**
     * Fraction of playback done, e.g. 30000 ms of 120000 ms posts 0.25.
     */
    val progress: MutableLiveData<Float> = MutableLiveData()
    val mediaMetadata: MutableLiveData<MediaMetadata> = MutableLiveData()
    private val mediaRouteManager: MediaRouteActionProvider = MediaRouteActionProvider(context)
    /**
     * Matches routes that support this app's Cast receiver or generic remote playback; shared by
     * the action provider and any button made in getMediaRouteButton.
     */
    private val mediaRouteSelector: MediaRouteSelector = MediaRouteSelector.Builder()
        .addControlCategory(CastMediaControlIntent.categoryForCast(context.getString(R.string.chromecast_app_id)))
        .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
        .build()

    /**
     * Only assigned in loadMedia and never read back in this class.
     */
    private lateinit var mediaChannelResult: PendingResult<RemoteMediaClient.MediaChannelResult>

    init {
        initialize()
    }

    /**
     * Called from init and again from onSessionStarted, so a session that starts later gets its
     * client and metadata picked up.
     */
    fun initialize() {
        if (castAvailable) {
            castContext = CastContext.getSharedInstance(context)
            sessionManager = castContext.sessionManager
            remoteMediaClient = currentClient()
            // Posts null unless loaded media carries "episode" custom data.
            mediaMetadata.postValue(getCurrentMetadata())

            mediaRouteManager.apply {
                setAlwaysVisible(true)
                setRouteSelector(mediaRouteSelector)
            }

            // The guard keeps repeated initialize calls from registering a second listener.
            if (!::sessionManagerListener.isInitialized) {
                sessionManagerListener = createSessionListener()
                sessionManager.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
            }
            isLoading.value = false
        }
    }

    /**
     * Keeps only VTT tracks, but ids come from the position in the full list plus one, so [SRT,
     * VTT, VTT] gives ids 2 and 3.
     */
    private fun buildTextTracks(textTracks: List<TextTrack>): List<MediaTrack> {
        val castTextTracks: MutableList<MediaTrack> = mutableListOf()

        textTracks.forEachIndexed { index, textTrack ->
            if (textTrack.codec == Codec.VTT) {
                val track = MediaTrack.Builder(
                    index.toLong() + 1,
                    MediaTrack.TYPE_TEXT
                )
                    .setName(textTrack.label)
                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                    .setContentId(textTrack.url)
                    .setContentType("text/vtt")
                    .setLanguage(textTrack.language)
                    .build()
                castTextTracks.add(track)
            }
        }

        return castTextTracks
    }

    /**
     * Maps each session event to playbackState; start, resume and suspend failures are logged as
     * errors with a report and reset castState to unknown.
     */
    private fun createSessionListener(): SessionManagerListener<CastSession> =
        object : SessionManagerListener<CastSession> {
            override fun onSessionStarted(session: CastSession, sessionId: String) {
                Logger.debug(tag, "onSessionStarted")
                playbackState.postValue(CastState.CONNECTED)
                // Re-reads the client now that a session exists.
                initialize()
            }

            override fun onSessionStarting(session: CastSession) {
                Logger.debug(tag, "onSessionStarting")
                playbackState.postValue(CastState.CONNECTING)
            }

            override fun onSessionStartFailed(session: CastSession, error: Int) {
                val message = "onSessionStartFailed [$error]"
                Logger.error(
                    tag,
                    message,
                    throwable = Throwable(message),
                    report = Logger.buildReport(message = message),
                    context = context
                )
                playbackState.postValue(CastState.NOT_CONNECTED)
                setCastState(MediaStatus.PLAYER_STATE_UNKNOWN)
            }

            override fun onSessionEnding(session: CastSession) {
                // The stream position is read only for the log; the media is then stopped before
                // the session goes away.
                Logger.debug(
                    tag,
                    "onSessionEnding current position => ${currentClient()?.approximateStreamPosition}"
                )
                setCastState(MediaStatus.PLAYER_STATE_UNKNOWN)
                currentClient()?.stop()
            }

            override fun onSessionEnded(session: CastSession, error: Int) {
                Logger.debug(tag, "onSessionEnded")
                playbackState.postValue(CastState.NOT_CONNECTED)
                setCastState(MediaStatus.PLAYER_STATE_UNKNOWN)
            }

            override fun onSessionResuming(session: CastSession, sessionId: String) {
                Logger.debug(tag, "onSessionResuming")
                playbackState.postValue(CastState.CONNECTING)
            }

            // Unlike onSessionStarted, this does not call initialize, so the cached
            // remoteMediaClient is left as it was.
            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
                Logger.debug(tag, "onSessionResumed")
                playbackState.postValue(CastState.CONNECTED)
            }

            override fun onSessionResumeFailed(session: CastSession, error: Int) {
                val message = "onSessionResumeFailed [$error]"
                Logger.error(
                    tag,
                    message,
                    throwable = Throwable(message),
                    report = Logger.buildReport(message = message),
                    context = context
                )
                playbackState.postValue(CastState.NOT_CONNECTED)
                setCastState(MediaStatus.PLAYER_STATE_UNKNOWN)
            }

            override fun onSessionSuspended(session: CastSession, reason: Int) {
                val message = "onSessionSuspended [$reason]"
                Logger.error(
                    tag,
                    message,
                    throwable = Throwable(message),
                    report = Logger.buildReport(message = message),
                    context = context
                )
                playbackState.postValue(CastState.NOT_CONNECTED)
                setCastState(MediaStatus.PLAYER_STATE_UNKNOWN)
            }
        }

    /**
     * postValue lets session and client callbacks update from any thread; if several posts land
     * before the main thread runs, only the last is delivered.
     */
    private fun setCastState(state: Int) {
        castState.postValue(state)
    }

    /**
     * The channel title fills both title and chapter, and the logo serves as both images; a
     * missing logo gives an image with an empty URI.
     */
    private fun buildChannelMetadata(channel: EPGChannel): MediaMetadata {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW)
        metadata.putString(MediaMetadata.KEY_TITLE, channel.title)
        metadata.putString(MediaMetadata.KEY_CHAPTER_TITLE, channel.title)
        val postUrl = Uri.parse(channel.images?.logo ?: "")
        metadata.addImage(WebImage(postUrl))
        val backUrl = Uri.parse(channel.images?.logo ?: "")
        metadata.addImage(WebImage(backUrl))
        return metadata
    }

    /**
     * For MAIN episodes the program title is shown as title and the episode title as chapter;
     * otherwise both are the episode title.
     */
    private fun buildEpisodeMetadata(episode: Episode): MediaMetadata {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        metadata.putString(
            MediaMetadata.KEY_TITLE,
            if (episode.kind == EpisodeKind.MAIN) episode.program.title else episode.title
        )
        metadata.putString(MediaMetadata.KEY_CHAPTER_TITLE, episode.title)
        val postUrl = Uri.parse(episode.images?.thumbnail ?: "")
        metadata.addImage(WebImage(postUrl))
        val backUrl = Uri.parse(episode.images?.thumbnail ?: "")
        metadata.addImage(WebImage(backUrl))
        return metadata
    }

    /**
     * "episode" always holds the object as a JSON string, for channels too; only a Video can add
     * "drm" (when drm.base is set), "data" (when analytics are built) and "vmapAdTagUrl" (when an
     * ad tag URL exists).
     */
    private fun buildCustomData(first: Any?) : JSONObject {
        val episodeString = Gson().toJson(first)
        val caption = JSONObject()

        caption.put("episode", episodeString)
        if(first is Video) {
            first.drm?.run {
                if (this.base != null) {
                    caption.put("drm", Gson().toJson(buildDrmData(first)))
                }
            }

            val analyticsData = buildAnalytics(first)
            if (analyticsData != null) {
                caption.put("data", Gson().toJson(analyticsData))
            }
            if (first.adTag?.adTagUrl != null) {
                caption.put("vmapAdTagUrl", first.adTag?.adTagUrl)
            }
        }

        return caption
    }

    @SuppressLint("VisibleForTests")
    private fun buildChannelMediaInfo(channel: EPGChannel): MediaInfo {
        // With no stream URL, an empty-id MediaInfo without metadata is returned and castChannel
        // still goes on to load it unless the channel is already playing.
        if (channel.streamUrl.isNullOrEmpty()) {
            return MediaInfo.Builder("").build()
        }

        val metadata = buildChannelMetadata(channel)
        mediaMetadata.postValue(metadata)

        // The channel id becomes the content id; the duration is unknown and the content type is
        // HLS.
        return MediaInfo.Builder(channel.id.toString())
            .setContentUrl(channel.streamUrl!!)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("video/vnd.apple.mpegurl")
            .setMetadata(metadata)
            .setCustomData(buildCustomData(channel))
            .setStreamDuration(MediaInfo.UNKNOWN_DURATION)
            .build()
    }

    @SuppressLint("VisibleForTests")
    private fun buildVideoMediaInfo(video: Video): MediaInfo {
        val metadata = buildEpisodeMetadata(video.episode)
        val textTracks: List<MediaTrack> = buildTextTracks(video.textTracks)
        // Metadata is posted before the MediaInfo is built, so observers see it even if a later
        // step throws.
        mediaMetadata.postValue(metadata)

        return MediaInfo.Builder(video.id.toString())
            .setContentUrl(video.sources[0].url)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("video/vnd.apple.mpegurl")
            .setMetadata(metadata)
            .setCustomData(buildCustomData(video))
            .setStreamDuration(video.duration!!.toLong())
            .setMediaTracks(textTracks)
            .build()
    }

    /**
     * Returns null unless the analytics SDK is initialized and the video qualifies, in which case
     * buildCustomData adds no "data" key.
     */
    private fun buildAnalytics(video: Video): CastAnalytics? {
        var analyticsData: CastAnalytics? = null
        if (KcpAnalytics.isSdkInitialized() && KcpAnalytics.isKcpVideo(video)) {
            // A missing episodeNumber becomes the text "null" through toString, while other
            // missing kcp fields become empty strings.
            analyticsData = CastAnalytics(
                KcpAnalytics.getUserId(),
                KcpAnalytics.getEmail(),
                KcpAnalytics.getWatchLogInterval().toString(),
                KcpAnalytics.getRequestMethod(),
                KcpAnalytics.getAccessSession(),
                KcpAnalytics.getWatchSession(),
                KcpAnalytics.getProfileIdString(),
                KcpAnalytics.getAuthToken(),
                KcpAnalytics.getProfileName()?: "",
                KcpAnalytics.getUserType(),
                KcpAnalytics.getUserType(),
                video.episode.slug,
                video.episode.title,
                video.external?.kcp?.assetId ?: "",
                video.external?.kcp?.episodeNumber.toString(),
                video.external?.kcp?.serviceType ?: "",
                video.external?.kcp != null,
                "",
                KcpAnalytics.getWatchLogUrl()
            )
        }

        return analyticsData
    }

    /**
     * Each missing DRM field becomes an empty string rather than null.
     */
    private fun buildDrmData(video: Video): CastDrmModel {
        val url: String = video.drm?.authorization?.widevine?.keyServerUrl ?: ""
        val userId: String = video.drm?.base?.userId ?: ""
        val sessionId: String = video.drm?.base?.sessionId ?: ""
        val merchant: String = video.drm?.base?.merchant ?: ""

        return CastDrmModel(
            CastDrmModel.WideVine(
                url,
                CastDrmModel.Extra(
                    userId,
                    sessionId,
                    merchant
                )
            )
        )
    }

    /**
     * Custom data is read back through the Video class and only the ids are compared; a receiver
     * that is buffering or idle counts as not loaded, so the channel is loaded again.
     */
    private fun isChannelLoaded(channel: EPGChannel, castClient: RemoteMediaClient): Boolean {
        val currentlyLoaded = getCurrentVideo() ?: return false

        return when {
            castClient.isPlaying || castClient.isPaused -> currentlyLoaded.id == channel.id
            else -> false
        }
    }

    private fun isVideoLoaded(video: Video, castClient: RemoteMediaClient): Boolean {
        val currentlyLoaded = getCurrentVideo() ?: return false

        return when {
            castClient.isPlaying || castClient.isPaused -> currentlyLoaded.id == video.id
            else -> false
        }
    }

    /**
     * Requires remoteMediaClient to be non-null; both callers check it first.
     */
    private fun isEpisodeLoaded(): Boolean {
        return remoteMediaClient!!.mediaInfo?.customData?.has("episode") == true
    }

    fun pausePlayback() {
        currentClient()?.pause()
    }

    fun resumePlayback() {
        currentClient()?.play()
    }

    /**
     * A session that is still connecting counts as connected.
     */
    fun isConnected(): Boolean {
        if (!castAvailable) return false
        val session = sessionManager.currentCastSession ?: return false
        return session.isConnected || session.isConnecting
    }

    /**
     * Returns the device's deviceId, or an empty string when Cast is unavailable or no device is
     * attached.
     */
    val deviceName: String
        get() {
            var deviceId = ""
            if (castAvailable) {
                sessionManager.currentCastSession?.castDevice?.let { device ->
                    deviceId = device.deviceId ?: ""
                }
            }
            return deviceId
        }

    private fun getCurrentVideo(): Video? {
        var currentVideo: Video? = null
        if (castAvailable) {
            if (remoteMediaClient != null && isEpisodeLoaded()) {
                // The "episode" value was stored as a JSON string, so toString gives back that
                // JSON for Gson to parse.
                currentVideo = Gson().fromJson(
                    remoteMediaClient!!.mediaInfo!!.customData!!.get("episode").toString(),
                    Video::class.java
                )
            }
        }

        return currentVideo
    }

    private fun getCurrentMetadata(): MediaMetadata? {
        var currentMetadata: MediaMetadata? = null
        if (castAvailable) {
            if (remoteMediaClient != null && isEpisodeLoaded()) {
                currentMetadata = remoteMediaClient!!.mediaInfo!!.metadata
            }
        }

        return currentMetadata
    }

    /**
     * Reads sessionManager, which is only set when castAvailable was true; pausePlayback and
     * resumePlayback call this without that check.
     */
    private fun currentClient(): RemoteMediaClient? {
        return sessionManager.currentCastSession?.remoteMediaClient
    }

    fun castChannel(channel: EPGChannel): Boolean {
        Logger.debug(tag, "processMediaSource()")
        return try {
            val mediaInfo = buildChannelMediaInfo(channel)
            // If no client exists yet, the !! below throws, and the catch turns that into an
            // onCastError report.
            if (remoteMediaClient == null) remoteMediaClient = currentClient()
            if (!isChannelLoaded(channel, remoteMediaClient!!)) {
                loadMedia(mediaInfo)
            }
            // Returns true also when loading was skipped because the same channel was already
            // playing or paused.
            true
        } catch (e: Throwable) {
            onCastError(ErrorModel(
                errorCode = ErrorCode.Location.CAST_MEDIA.code.toString(),
                message = e.message?: "Error processing media"
            ))
            false
        }

    }

    fun castVideo(video: Video): Boolean {
        Logger.debug(tag, "processMediaSource()")
        return try {
            val mediaInfo = buildVideoMediaInfo(video)
            if (remoteMediaClient == null) remoteMediaClient = currentClient()
            if (!isVideoLoaded(video, remoteMediaClient!!)) {
                loadMedia(mediaInfo)
            }
            true
        } catch (e: Throwable) {
            onCastError(ErrorModel(
                errorCode = ErrorCode.Location.CAST_MEDIA.code.toString(),
                message = e.message?: "Error processing media"
            ))
            false
        }
    }

    /**
     * Each call registers another status callback and progress listener on the client; this method
     * removes none of them.
     */
    fun loadMedia(mediaInfo: MediaInfo) {
        remoteMediaClient = remoteMediaClient ?: currentClient()
        remoteMediaClient?.registerCallback(object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                Logger.debug(tag, "onStatusUpdated")
                remoteMediaClient?.let { setCastState(it.playerState) }
            }
        })
        // Progress is reported every 1000 ms while media plays.
        remoteMediaClient!!.addProgressListener({ progressMsec: Long, durationMsec: Long ->
            progress.postValue(progressMsec.toFloat() / durationMsec)
        }, 1000)
        mediaChannelResult = remoteMediaClient!!.load(
            MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .setCurrentTime(startPosition)
                .build()
        ).apply {
            // Only a successful load sets isLoading to true and castState to playing; a failed
            // result changes nothing here.
            setResultCallback {
                if (it.status == Status.RESULT_SUCCESS) {
                    isLoading.value = true
                    setCastState(MediaStatus.PLAYER_STATE_PLAYING)
                }
            }
        }
    }

    /**
     * The callback and position must be set before castChannel, because castChannel and loadMedia
     * read them.
     */
    fun startChannelCast(channel: EPGChannel, onCastingError: (error: ErrorModel) -> Unit) {
        this.onCastError = onCastingError
        this.startPosition = 0L
        castChannel(channel)
    }

    /**
     * startFrom is handed to setCurrentTime when the media is loaded, unless the same video is
     * already playing or paused.
     */
    fun startVideoCast(video: Video, startFrom: Long, onCastingError: (error: ErrorModel) -> Unit) {
        this.onCastError = onCastingError
        this.startPosition = startFrom
        castVideo(video)
    }

    /**
     * Uses the cached client, while pausePlayback asks the session for its current one.
     */
    fun pauseIfPlaying() {
        if (remoteMediaClient?.isPlaying == true) remoteMediaClient?.pause()
    }

    /**
     * Reuses the provider's button when one exists; otherwise it builds one with the same
     * selector, visibility and dialog factory.
     */
    fun getMediaRouteButton(): MediaRouteButton {
        var mediaRouteButton = mediaRouteManager.mediaRouteButton
        if (mediaRouteButton == null) {
            mediaRouteButton = mediaRouteManager.onCreateMediaRouteButton().apply {
                setRouteSelector(mediaRouteSelector)
                setAlwaysVisible(true)
                dialogFactory = mediaRouteManager.dialogFactory
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        return mediaRouteButton
    }
}
