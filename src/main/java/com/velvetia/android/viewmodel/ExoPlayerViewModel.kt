/*
 * Drives one video player for two kinds of playback, on-demand episodes (VOD) with client-side ads
 * and live FAST channels with a program guide, and reports what is watched. Player and analytics
 * callbacks arrive here; the view model copies the player's state into the shared playerInfo and a
 * Compose UI state, and routes idle, ready and ended transitions by the current streaming mode.
 * The inner logger runs a one-second ticker that refreshes that state, counts seconds of non-ad
 * playback, sends a view-hour event every five counted seconds and posts concurrent-watch-limit
 * status on its own cycle. startPlayback must run before playback starts so that the listener,
 * mode and ads loader are in place. release stops the ticker, frees the player and media session,
 * and resets the per-session state.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.util.Size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import com.cytarix.analytics.AnalyticsConfig.AnalyticsEvent
import com.melleto.networkservice.HttpHeaderUtil
import com.melleto.networkservice.model.Codec
import com.melleto.networkservice.model.EPG
import com.melleto.networkservice.model.EPGChannel
import com.melleto.networkservice.model.Recommendations
import com.melleto.networkservice.model.SalesType
import com.melleto.networkservice.model.TextTrack
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.Video
import com.melleto.networkservice.model.isEmpty
import com.melleto.networkservice.model.isGuest
import com.melleto.networkservice.request.ConcurrentWatchLimit
import com.melleto.networkservice.response.DefaultResponse
import com.velvetia.android.AppInfo
import com.velvetia.android.UserPreferences
import com.velvetia.android.advertisement.VideoAdManager
import com.velvetia.android.component.player.PlayerState
import com.velvetia.android.model.EPGSubtitleModel
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.repository.ConcurrentWatchLimitEventRepository
import com.velvetia.android.repository.ContinueWatchingRepository
import com.velvetia.android.repository.PlaybackRepository
import com.velvetia.android.repository.PlayerEventRepository
import com.velvetia.android.util.AccountManager
import com.velvetia.android.util.Logger
import com.velvetia.android.util.NetworkInfoUtil
import com.velvetia.android.util.PalNonceController
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.analytics.KcpAnalytics
import com.velvetia.android.util.chromcast.CastController
import com.velvetia.android.util.getIabString
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * startPlayback and playChannel pass this view model to odkExoPlayer.setListener. The deviceVolume
 * field calls odkExoPlayer while the object is being built, so odkExoPlayer must already be usable
 * when the constructor runs.
 */
class ExoPlayerViewModel constructor(
    private val dataStore: DataStore<Preferences>,
    val odkExoPlayer: AccountManager,
    val chromecastController: CastController,
    val videoAdController: VideoAdManager,
    private val playerEventRepository: PlayerEventRepository,
    private val continueWatchingRepository: ContinueWatchingRepository,
    private val concurrentWatchLimitEventRepository: ConcurrentWatchLimitEventRepository,
    private val playbackRepository: PlaybackRepository,
    private val palNonce: PalNonceController
) : BaseErrorViewModel(), Player.Listener, AnalyticsListener {
    /**
     * Keeps the counters for view-hour and concurrent-watch-limit reporting. It reads the outer
     * streamingMode, playerInfo and playerUiState at the moment each event is built, so an event
     * describes what is playing when it is sent, not what was playing when counting began.
     */
    inner class PlayerEventLogger() {
        /**
         * Assigned again by every startTicker call. stopTicker checks isInitialized first because
         * it can be called before any ticker has ever started.
         */
        private lateinit var disposableTimer: Disposable
        /**
         * Counts seconds in which the stored state is PLAYING and no ad is running. It is set back
         * to zero only after a view-hour event has been sent.
         */
        private var playbackSeconds = 0
        /**
         * Counts ticks since the last watch-limit post. When it is zero, the next tick posts at
         * once.
         */
        private var tickCount = 0
        /**
         * Keeps a second logViewHour call from running while the first is suspended in the
         * repository call. The skipped call does not retry, so its seconds wait for the next send.
         */
        private var isLogging = false
        /**
         * Stays 0x0 until setVideoSize supplies a size, so any event sent before that reports
         * resolution "0x0".
         */
        var videoSize: Size = Size(0, 0)
            private set

        /**
         * Both profiles are read when the ad event arrives, before the coroutine starts, so the
         * event carries the profile active at that moment. If toAdEventType cannot map the ad
         * type, the method returns and nothing is sent.
         */
        fun logAdEvent(adEvent: AdEvent) {
            val userProfile = ProfileManager.userProfileFlow.value
            val profile = ProfileManager.profileFlow.value
            val adEventType = adEvent.type.toAdEventType() ?: return
            viewModelScope.launch {
                playerEventRepository.logAdEvent(
                    userProfile,
                    profile,
                    adEvent,
                    adEventType
                )
            }
        }

        /** The first frame's event (FirstPlayLogCoroutine): VOD sends the episode, live playback the channel. */
        fun logFirstPlay() {
            viewModelScope.launch {
                val isVod = streamingMode == PlayerType.VOD
                val userProfile = ProfileManager.userProfileFlow.value
                val profile = ProfileManager.profileFlow.value
                // A profile id is sent only for a non-empty profile. The episode slug and id go
                // only with VOD; the channel id and the program's content uuid go only with other
                // modes. The resolution is the last size given to updateVideoSize, for example
                // "1920x1080".
                playerEventRepository.logFirstPlay(
                    System.currentTimeMillis(), userProfile.id.toString(), if (!profile.isEmpty()) profile.id.toString() else null,
                    UserPreferences.uuid, userProfile.subscriptionType, userProfile.subscriptionIntervalUnit,
                    if (isVod) playerInfo.getVideo()?.episode?.slug else null, if (isVod) playerInfo.getVideo()?.episode?.id else null,
                    isAutoPlayEnabled(), "${videoSize.width}x${videoSize.height}",
                    channelId = if (isVod) null else playerUiState.channel?.id.toString(),
                    liveChannelUuid = if (isVod) null else playerUiState.program?.contentUuid
                )
            }
        }

        /**
         * A non-suspending wrapper, so callers such as selectChannel can send pending view-hour
         * seconds without a coroutine of their own.
         */
        fun flushViewHour() {
            viewModelScope.launch {
                logViewHour()
            }
        }

        /**
         * Sends all counted seconds as one view-hour event and then zeroes the counter; with zero
         * seconds it sends nothing. Example: after five counted seconds, tick calls this, the
         * event carries playbackTime 5, and counting starts again from 0.
         */
        suspend fun logViewHour() {
            if (isLogging) return
            isLogging = true
            if (playbackSeconds > 0) {
                val isVod = streamingMode == PlayerType.VOD
                val userProfile = ProfileManager.userProfileFlow.value
                val profile = ProfileManager.profileFlow.value
                // VOD uses the language of the selected text track. Live playback asks
                // odkExoPlayer for the guide subtitle language instead.
                val subtitle =
                    if (isVod) playerInfo.getSelectedTextTrack()?.language else odkExoPlayer.getEpgSubtitleLanguage()
                playerEventRepository.logViewHour(
                    playbackTime = playbackSeconds,
                    timestamp = System.currentTimeMillis(),
                    position = odkExoPlayer.getCurrentPosition(),
                    userId = userProfile.id.toString(),
                    profileId = if (!profile.isEmpty()) profile.id.toString() else null,
                    siteId = AppInfo.getSiteId(),
                    type = userProfile.subscriptionType,
                    intervalUnit = userProfile.subscriptionIntervalUnit,
                    episodeSlug = if (isVod) playerInfo.getVideo()?.episode?.slug else null,
                    episodeId = if (isVod) playerInfo.getVideo()?.episode?.id else null,
                    autoplay = isAutoPlayEnabled(),
                    resolution = "${videoSize.width}x${videoSize.height}",
                    subtitle = subtitle,
                    channelId = if (isVod) null else playerUiState.channel?.id.toString(),
                    epgUuid = if (isVod) null else playerUiState.program?.contentUuid,
                )
                playbackSeconds = 0
            }
            isLogging = false
        }

        fun updateVideoSize(size: Size) {
            videoSize = size
        }

        /**
         * Refreshes the status object that updateWatchLimit built, then posts it. It sets the
         * current time and subtitle language, and converts position and duration from milliseconds
         * to whole seconds (95,500 ms becomes "95"). Nothing is sent when no status exists, as for
         * guests, live playback or a zero call cycle.
         */
        suspend fun sendConcurrentWatchLimit() {
            val cwlStatus = concurrentWatchLimit ?: return
            with(cwlStatus) {
                timestamp = System.currentTimeMillis().toString()
                subtitleLanguage = playerInfo.getSelectedTextTrack()?.language.orEmpty()
                watchingPosition = TimeUnit.MILLISECONDS.toSeconds(
                    odkExoPlayer.getCurrentPosition()
                ).toString()
                contentsDuration = TimeUnit.MILLISECONDS.toSeconds(
                    odkExoPlayer.getDuration()
                ).toString()
            }
            concurrentWatchLimitEventRepository.postCwlEvent(cwlStatus)
        }

        /**
         * Sets the watch-limit tick count to zero so the first tick posts at once, and the
         * interval's initial delay of 0 makes that first tick fire immediately. Each call
         * overwrites the stored disposable, so a ticker that is still running must be stopped
         * first, as onRenderedFirstFrame and selectChannel do.
         */
        fun startTicker(onTick: () -> Unit) {
            tickCount = 0
            // One tick per second on the main thread
            disposableTimer = io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each tick runs in its own coroutine because tick suspends on repository
                    // calls, which the Rx subscriber cannot do.
                    viewModelScope.launch {
                        tick(onTick = onTick)
                    }
                }
        }

        fun stopTicker() {
            if (::disposableTimer.isInitialized) {
                if (!disposableTimer.isDisposed) disposableTimer.dispose()
            }
        }

        /**
         * onTick runs first; the callers pass updatePlayerState, so the PLAYING check below sees
         * the state just computed. When isEnded is true, any counted seconds are sent even if
         * there are fewer than five.
         */
        internal suspend fun tick(isEnded: Boolean = false, onTick: () -> Unit) {
            onTick()

            if (playerInfo.getPlaybackState() ==
                AccountManager.PlaybackState.PLAYING && !playerInfo.isAdPlaying()
            ) {
                playbackSeconds++
            }

            // With 3 counted seconds and isEnded false nothing is sent. At the fifth counted
            // second an event with playbackTime 5 goes out and the counter resets.
            if (playbackSeconds >= 5 || isEnded) {
                if (playbackSeconds != 0) logViewHour()
            }

            // The concurrent watch limit event is sent on the first tick and then once per call cycle
            if (concurrentWatchLimit != null) {
                // Trace with the default cycle of 30: on the first tick tickCount is 0, so it
                // posts, becomes 0 and then 1. It then counts up, and on the tick where it has
                // reached 30 it posts again, so posts come every 30 ticks. A cycle of 0 turns
                // posting off entirely.
                if (cwlCallCycleSeconds != 0 && (tickCount >= cwlCallCycleSeconds || tickCount == 0)) {
                    sendConcurrentWatchLimit()
                    tickCount = 0
                }
                tickCount++
            }
        }
    }

    override val tag: String = ExoPlayerViewModel::class.java.simpleName
    /**
     * One logger lives as long as the view model, and reset does not touch it, so its counters and
     * video size carry over from one session to the next.
     */
    private val playerEventLogger = PlayerEventLogger()

    /**
     * Set only by startPlayback and reset. Every player callback branches on it, and in NONE mode
     * no mode-specific handling runs.
     */
    var streamingMode: PlayerType = PlayerType.NONE
        private set
    /**
     * Only FULLSCREEN lets updateControls start the end-of-content control animation.
     */
    var playerMode: PlayerMode = PlayerMode.FULLSCREEN
    /**
     * The interval, in ticks of one second, between watch-limit posts. It is 30 until
     * updateWatchLimit derives it from a video, and 0 turns posting off.
     */
    var cwlCallCycleSeconds = 30
        private set
    /**
     * Set when a video is prepared and cleared when the first-play event for it is triggered,
     * either by its first rendered frame or, for a stream without video, by its ready state. This
     * way each prepared video logs first play once.
     */
    private var isContentPending = false
    /**
     * Set by playChannel and cleared by the next first rendered frame, giving one first-play event
     * per channel start.
     */
    private var isChannelPending = false
    /**
     * Created for each VOD session in setupAdsLoader and released in reset.
     */
    private var imaAdsLoader: ImaAdsLoader? = null
    /**
     * Non-null only during VOD for a non-guest user with a non-zero call cycle. Its presence is
     * what turns on watch-limit posting in tick.
     */
    private var concurrentWatchLimit: ConcurrentWatchLimit? = null
    /**
     * Cleared each time a video is prepared. It is filled only when the episode has no next
     * episode and the request returns a non-empty list, and it is published as JSON when the
     * content ends.
     */
    private var recommendations: Recommendations? = null
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Created in startPlayback. logPlaybackError checks whether it is initialized, so an error
     * that arrives earlier is still logged, with empty network fields.
     */
    private lateinit var networkInfoHelper: NetworkInfoUtil
    /**
     * Stored only for VOD sessions and invoked from onContentEnded; reset clears it.
     */
    private var onContentComplete: (() -> Unit)? = null

    /**
     * Holds the channel and program chosen through selectChannel, which playChannel and the logger
     * read.
     */
    val playerUiState: PlayerState by mutableStateOf(PlayerState())

    /**
     * The subtitle choices for live FAST playback. After each track change it starts with a
     * default EPGSubtitleModel, followed by one entry per distinct language.
     */
    private val mutableSubtitleTracks = MutableStateFlow(
        value = mutableListOf<EPGSubtitleModel>()
    )
    val subtitleTracks: StateFlow<List<EPGSubtitleModel>> = mutableSubtitleTracks

    /**
     * Takes its first value from odkExoPlayer when the object is built, then follows
     * onDeviceVolumeChanged.
     */
    private val mutableDeviceVolume = MutableStateFlow(
        value = odkExoPlayer.getDeviceVolume()
    )
    val deviceVolume: StateFlow<Int> = mutableDeviceVolume

    val preferenceFlow: Flow<String> = dataStore.getIabString()

    /**
     * An empty string means there is nothing to show. onContentEnded publishes JSON here and
     * resetRecommendations empties it again.
     */
    private val mutableRecommendationsJson = MutableStateFlow<String>(value = "")
    val recommendationsJson: StateFlow<String> = mutableRecommendationsJson
    /**
     * The URI of the most recent load the player reported, sent with playback-error logs.
     */
    private var currentUri = ""
    /**
     * Reported in view-hour and first-play events. setAutoPlayEnabled forwards changes of it to
     * the player.
     */
    private var autoPlayEnabled = true

    /**
     * Prepares the PAL nonce loader before any channel can ask for a nonce in playChannel.
     */
    init {
        palNonce.ensureNonceLoader()
    }

    /**
     * Looked up from odkExoPlayer on every access rather than stored here.
     */
    val playerInfo
        get() = odkExoPlayer.getPlayerInfo()

    val logTag: String
        get() = tag

    fun isAutoPlayEnabled(): Boolean = autoPlayEnabled

    /**
     * Converts the video's cycle from milliseconds to whole seconds: 30,000 becomes 30, while 999
     * or a missing value becomes 0. With 0 the earlier status object is left as it was, but tick
     * does not post because the cycle is 0.
     */
    fun updateWatchLimit(video: Video) {
        cwlCallCycleSeconds = TimeUnit.MILLISECONDS.toSeconds(
            video.cwlCallCycle?.toLong() ?: 0L
        ).toInt()
        if (cwlCallCycleSeconds != 0) {
            concurrentWatchLimit = null
            // Depends on streamingMode having already been set by startPlayback. The subtitle
            // language captured below is overwritten again on every post.
            val isVideoOnDemand = streamingMode == PlayerType.VOD
            val userProfile = ProfileManager.userProfileFlow.value
            val profile = ProfileManager.profileFlow.value
            if (isVideoOnDemand && userProfile != UserProfile.GUEST) {
                concurrentWatchLimit = ConcurrentWatchLimit(
                    AppInfo.getSiteId(),
                    (if (HttpHeaderUtil.isMobile) HttpHeaderUtil.DeviceType.MOBILE else HttpHeaderUtil.DeviceType.TABLET).value,
                    System.currentTimeMillis().toString(),
                    video.episode.id,
                    video.episode.slug,
                    "android",
                    HttpHeaderUtil.serviceName.value,
                    playerInfo.getSelectedTextTrack()?.language.orEmpty(),
                    video.episode?.salesType ?: SalesType.FREE,
                    userId = userProfile.id.toString(),
                    profileId = profile.id.toString()
                )
            }
        }
    }

    /**
     * Returns the per-session fields to their defaults. The event logger's counters and the media
     * session are not touched here; release handles the session before calling this.
     */
    private fun reset() {
        streamingMode = PlayerType.NONE
        playerMode = PlayerMode.FULLSCREEN
        playerInfo.reset()
        playerUiState.reset()
        imaAdsLoader?.release()
        imaAdsLoader = null
        onContentComplete = null
        concurrentWatchLimit = null
    }

    /**
     * Rebuilds the ad cue points from the first period's ad groups. Each offset is converted from
     * microseconds to milliseconds, and only positive offsets of groups that are not server-side
     * inserted are kept, with duplicates removed by the set. Example: offsets of 0, 600,000,000
     * and 600,000,000 µs give one cue at 600,000 ms. Without ad groups the existing cue points
     * stay as they are.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        try {
            // Any failure here, for example a timeline with no period 0, is caught and logged
            // rather than thrown.
            val currentPeriod = timeline.getPeriod(
                0, Timeline.Period(), false
            )
            val currentPeriodCount = currentPeriod.adGroupCount
            val currentOffsets = mutableListOf<Long>()
            if (currentPeriodCount > 0) {
                val timelineOffsets = HashSet<Long>()
                for (i in 0 until currentPeriodCount) {
                    val offsetUs = currentPeriod.getAdGroupTimeUs(i)
                    val isExcluded = currentPeriod.isServerSideInsertedAdGroup(i)
                    val timelineOffsetMs =
                        TimeUnit.MICROSECONDS.toMillis(offsetUs)
                    if (timelineOffsetMs > 0 && !isExcluded) {
                        currentOffsets.add(timelineOffsetMs)
                        timelineOffsets.add(timelineOffsetMs)
                    }
                }
                // The points are copied from a HashSet, so they are not in ascending order.
                playerInfo.getAdCuePoints().clear()
                playerInfo.getAdCuePoints().addAll(
                    timelineOffsets.toMutableList()
                )
            }
        } catch (e: Exception) {
            val exceptionMessage = "[$tag] onTimelineChanged Exception [$e]"
            Logger.error(
                logTag = tag,
                message = exceptionMessage,
                throwable = Throwable(message = exceptionMessage),
                report = Logger.buildReport(message = exceptionMessage),
            )
        }
    }

    fun setVideoSize(size: Size) {
        playerEventLogger.updateVideoSize(size)
    }

    /**
     * For VOD, IDLE ends tracking, READY updates the stored position and may trigger first play,
     * and ENDED runs content completion. For FAST, IDLE closes the nonce session and READY opens
     * it. Other modes ignore every state.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        super<Player.Listener>.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            Player.STATE_IDLE -> {
                when (streamingMode) {
                    PlayerType.VOD -> onIdleState()
                    PlayerType.FAST -> onFastEnded()
                    else -> {}
                }
            }

            Player.STATE_READY -> {
                when (streamingMode) {
                    PlayerType.VOD -> resumeIfNeeded()
                    PlayerType.FAST -> onFastReady()
                    else -> {}
                }
            }

            Player.STATE_ENDED -> {
                when (streamingMode) {
                    PlayerType.VOD -> onContentEnded()
                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * Feeds analytics from playWhenReady and the playback state. When no ad is running it also
     * stores PLAYING or PAUSED, which tick relies on for counting seconds.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // STOP is reported on IDLE only if the stored state was PLAYING, so going idle from a
            // pause, or before playback starts, sends nothing.
            Player.STATE_IDLE -> if (playerInfo.getPlaybackState() ==
                AccountManager.PlaybackState.PLAYING
            ) {
                KcpAnalytics.trackPlayerEvent(
                    AnalyticsEvent.STOP
                )
            }

            Player.STATE_BUFFERING -> KcpAnalytics.trackPlayerEvent(
                AnalyticsEvent.BUFFER
            )

            // While an ad plays the stored state is left alone, so the PAUSED-during-ad rule in
            // updatePlayerState holds.
            Player.STATE_READY -> {
                if (!playerInfo.isAdPlaying()) {
                    playerInfo.setPlaybackState(
                        if (playWhenReady) AccountManager.PlaybackState.PLAYING else AccountManager.PlaybackState.PAUSED
                    )
                    KcpAnalytics.trackPlayerEvent(
                        if (playWhenReady) AnalyticsEvent.PLAY else AnalyticsEvent.PAUSE
                    )
                }
            }

            Player.STATE_ENDED ->
                KcpAnalytics.trackPlayerEvent(
                    AnalyticsEvent.STOP
                )
        }
    }

    /**
     * The muted flag is ignored; only the volume level is published.
     */
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
        mutableDeviceVolume.value = volume
    }

    /**
     * Only FAST playback rebuilds the list. It keeps selected text tracks that have both a label
     * and a language, one per language. Example: selected tracks (English, en), (English CC, en)
     * and (no label, fr) yield the default entry plus only English/en.
     */
    override fun onTracksChanged(tracks: Tracks) {
        when (streamingMode) {
            PlayerType.FAST -> {
                mutableSubtitleTracks.value.clear()
                val newTrackList = mutableListOf(EPGSubtitleModel())
                tracks.groups.forEach { group ->
                    for (i in 0 until group.length) {
                        val isTextAndSelected = group.type == C.TRACK_TYPE_TEXT && group.isTrackSelected(i)
                        if (isTextAndSelected) {
                            val format: Format = group.getTrackFormat(i)
                            val label = format.label.orEmpty()
                            val language = format.language.orEmpty()
                            val isDuplicate = newTrackList.any { it.language == language }
                            if (label.isNotEmpty() && language.isNotEmpty() && !isDuplicate) {
                                newTrackList.add(
                                    EPGSubtitleModel(label, language)
                                )
                            }
                        }
                    }
                }
                // The old list was just emptied in place, and the new one holds at least the
                // default entry, so the two never compare equal and the StateFlow always emits.
                mutableSubtitleTracks.value = newTrackList
            }

            else -> {}
        }
    }

    fun setEpg(epg: EPG) {
        odkExoPlayer.setEpg(epg)
    }

    /**
     * Must run before playback. It creates the network helper that error logging uses, records
     * both modes and registers this object as listener. For VOD it also builds the ads loader,
     * hands it to the player and keeps the completion callback; other modes never store one.
     */
    fun startPlayback(
        context: Context,
        streamingMode: PlayerType,
        playerMode: PlayerMode,
        onContentComplete: (() -> Unit)? = null
    ) {
        networkInfoHelper = NetworkInfoUtil(context)
        this.streamingMode = streamingMode
        this.playerMode = playerMode
        odkExoPlayer.setListener(this)
        when (this.streamingMode) {
            PlayerType.VOD -> {
                setupAdsLoader(context)
                this.onContentComplete = onContentComplete
                imaAdsLoader?.run(odkExoPlayer::setAdsLoader)
            }

            else -> {}
        }
    }

    /**
     * Ad events drive the content state. A pause request marks an ad as playing, reports a pause
     * and pauses the content. A resume request clears that mark. Start, skip and complete events
     * are logged through playerEventLogger.
     */
    fun setupAdsLoader(context: Context) {
        imaAdsLoader = videoAdController.createImaAdsLoader(context) { adEvent: AdEvent ->
            when (adEvent.type) {
                AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                    playerInfo.setIsAdPlaying(true)
                    KcpAnalytics.trackPlayerEvent(
                        AnalyticsEvent.PAUSE
                    )
                    odkExoPlayer.pause()
                    // The ad flag is already set here, so updatePlayerState stores PAUSED even
                    // though the ad itself is playing.
                    updatePlayerState()
                }

                AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                    // This runs before the ad flag is cleared, so unlike resumeIfNeeded it writes
                    // the position no matter what the ad flag says.
                    if (playerInfo.getVodCwCheckpoint() == 0L) {
                        playerInfo.setVodPlaybackPosition(odkExoPlayer.getDuration())
                    }
                    playerInfo.setIsAdPlaying(false)
                    KcpAnalytics.trackPlayerEvent(
                        AnalyticsEvent.PLAY
                    )
                    updatePlayerState()
                }

                AdEvent.AdEventType.COMPLETED,
                AdEvent.AdEventType.SKIPPED,
                AdEvent.AdEventType.STARTED -> playerEventLogger.logAdEvent(adEvent)

                else -> {}
            }
        }
    }

    /**
     * The order matters. The ticker stops and the final ENDED state is recorded before
     * continue-watching saves the position. Then the caller's completion callback runs, and last,
     * any stored recommendations are published as JSON for the UI.
     */
    fun onContentEnded() {
        stopTicker()
        updatePlayerState(isEnded = true)
        updateCW()
        onContentComplete?.invoke()
        if (recommendations != null) {
            val jsonString = Gson().toJson(recommendations)
            mutableRecommendationsJson.value = jsonString
        }
    }

    /**
     * Tells the nonce controller that FAST playback ended and stops the event ticks.
     */
    fun onFastEnded() {
        palNonce.onPlaybackEnd()
        stopTicker()
    }

    /**
     * Marks the session ENDED and stops ticks when VOD playback goes idle.
     */
    fun onIdleState() {
        stopTicker()
        updatePlayerState(isEnded = true)
    }

    fun onFastReady() {
        palNonce.onPlaybackStart()
    }

    /**
     * When no ad is running, stores the duration as the VOD playback position each time VOD
     * becomes ready.
     */
    fun resumeIfNeeded() {
        if (!playerInfo.isAdPlaying()) playerInfo.setVodPlaybackPosition(
            odkExoPlayer.getDuration()
        )
        // A stream with no picture never renders a first frame: its first play starts once ready.
        if (isContentPending && odkExoPlayer.getPlayer().videoFormat == null) onRenderedFirstFrame()
    }

    /**
     * Reports the error in three places: analytics with its code and cause, errorState for the UI,
     * and the playback-error endpoint.
     */
    override fun onPlayerError(error: PlaybackException) {
        super<Player.Listener>.onPlayerError(error)
        KcpAnalytics.trackError(
            "${error.errorCode}",
            error.cause.toString()
        )

        errorState.value = ErrorModel(
            error.message.orEmpty(),
            error.cause.toString(),
            "${error.errorCode}"
        )

        logPlaybackError(
            playbackError = error
        )
    }

    /**
     * Profile and network details are collected right away. The content id and the last loaded URI
     * are read inside the coroutine. A failed response with a body is parsed as DefaultResponse so
     * its code, title and messages can be logged. Any exception, from the request or from parsing,
     * is caught and only logged.
     */
    fun logPlaybackError(playbackError: PlaybackException) {
        val userProfile = ProfileManager.userProfileFlow.value
        val profile = ProfileManager.profileFlow.value
        val wifiConnectionInfo =
            if (::networkInfoHelper.isInitialized) networkInfoHelper.getWifiConnectionInfo() else null
        val connectivityInfo =
            if (::networkInfoHelper.isInitialized) networkInfoHelper.getConnectivityInfo() else null
        viewModelScope.launch {
            try {
                val response = playbackRepository.logPlaybackError(
                    userId = userProfile.id.toString(),
                    profileId = profile.id.toString(),
                    email = userProfile.email,
                    phone = userProfile.phone,
                    playingContentId = playerInfo.getContentId(),
                    playingContentUri = currentUri,
                    deviceModel = Build.MODEL,
                    deviceOsVersion = "(Android/" + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")",
                    siteId = AppInfo.getSiteId(),
                    wifiRssi = wifiConnectionInfo?.rssi,
                    wifiLinkSpeed = wifiConnectionInfo?.wifiLinkSpeed,
                    wifiSecurityType = wifiConnectionInfo?.securityType,
                    networkCapabilities = connectivityInfo?.networkCapabilities,
                    networkServerDns = connectivityInfo?.dnsServerList,
                    networkBlockedStatus = if (::networkInfoHelper.isInitialized) {
                        networkInfoHelper.getNetworkBlockedStatus()
                    } else {
                        null
                    },
                    networkVpnConnected = connectivityInfo?.isVpnActive,
                    exceptionCode = playbackError.errorCode.toString(),
                    exceptionType = playbackError.errorCodeName,
                    exceptionMessage = playbackError.cause.toString(),
                    playerName = "ODK-Android",
                    playerVersion = "2.18.1",
                )
                if (!response.isSuccessful) {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        val error = Gson().fromJson(errorBody.string(), DefaultResponse::class.java)
                        val errorMessage =
                            "[Playback Error Logging], code: ${error.code}, title: ${error.title}, messages: ${error.messages}"
                        Logger.error(
                            logTag = tag,
                            message = errorMessage,
                            throwable = Throwable(message = errorMessage),
                            report = Logger.buildReport(
                                title = error.title,
                                message = errorMessage,
                                code = error.code
                            ),
                        )
                    }
                }
            } catch (exception: Throwable) {
                val exceptionMsg = "[Playback Error Logging] with Exception " + exception
                Logger.error(
                    logTag = tag,
                    message = "[Playback Error Logging] with Exception",
                    throwable = Throwable(message = exceptionMsg),
                )
            }
        }
    }

    /**
     * A public way to send the counted view-hour seconds. If a send is already running, the
     * logger's isLogging flag skips this call.
     */
    fun logViewHour() {
        viewModelScope.launch {
            playerEventLogger.logViewHour()
        }
    }

    /**
     * Every load the player reports overwrites currentUri, so an error report carries the URI of
     * the most recently started load.
     */
    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        super<AnalyticsListener>.onLoadStarted(eventTime, loadEventInfo, mediaLoadData)
        currentUri = loadEventInfo.uri.toString()
    }

    /**
     * If the video has text tracks, the list becomes an "off" entry followed by only its VTT
     * tracks, and "off" is stored as selected; when no track is VTT the list holds just "off". A
     * video without text tracks leaves the list empty and does not set a selection here.
     */
    fun updateSubtitleTracks(video: Video) {
        playerInfo.getTextTracks().clear()
        if (video.textTracks.isNotEmpty()) {
            val subtitleOff =
                TextTrack("off", "Off", "", null, null)
            playerInfo.getTextTracks().add(
                subtitleOff
            )
            playerInfo.getTextTracks().addAll(video.textTracks
                .filter { it.codec == Codec.VTT }
            )
            playerInfo.setSelectedTextTrack(subtitleOff)
        }
    }

    /**
     * An earlier session is released only if it is still active. Either way, a new session bound
     * to the current player replaces the reference and is activated.
     */
    fun attachPlayerView(context: Context, playerView: PlayerView) {
        odkExoPlayer.setPlayerView(playerView)
        mediaSession?.run {
            if (isActive) {
                Logger.debug(
                    message = "MediaSession release",
                    logTag = tag
                )
                release()
            }
        }
        val mediaSession = MediaSessionCompat(context, context.packageName)
        this.mediaSession = mediaSession
        MediaSessionConnector(mediaSession).setPlayer(odkExoPlayer.getPlayer())
        mediaSession.isActive = true
    }

    /**
     * Works like attachPlayerView, except the connector also limits the session to the playback
     * actions listed below.
     */
    fun attachPlayerViewWithAds(context: Context, playerView: PlayerView) {
        odkExoPlayer.setPlayerView(playerView)
        mediaSession?.run {
            if (isActive) {
                Logger.debug(
                    message = "MediaSession release",
                    logTag = tag
                )
                release()
            }
        }
        val mediaSession = MediaSessionCompat(context, context.packageName)
        this.mediaSession = mediaSession
        MediaSessionConnector(mediaSession).run {
            setPlayer(odkExoPlayer.getPlayer())
            // Pause, play, rewind, fast forward, seek and play/pause
            setEnabledPlaybackActions(846L)
        }
        mediaSession.isActive = true
    }

    /**
     * A video equal to the one already in playerInfo is not reloaded. prepareVideo returns Unit,
     * so run only sequences the call to loadAd after it.
     */
    fun playVideo(video: Video, iabString: String) {
        if (playerInfo.getVideo() != video) prepareVideo(video).run {
            loadAd(iabString)
        }
        else Logger.info(message = "Same video. No need to replace", logTag = tag)
    }

    /**
     * The watch-limit status is built before setVideo, so its first subtitle language comes from
     * the previous selection; sendConcurrentWatchLimit overwrites it on every post.
     * Recommendations are requested only when the episode has no next episode.
     */
    fun prepareVideo(video: Video) {
        updateWatchLimit(video)
        isContentPending = true
        resetSubtitle()
        odkExoPlayer.setVideo(video)
        updateSubtitleTracks(video)
        recommendations = null
        if (video.episode.nextEpisode == null) {
            requestRecommendation(video.episode.id)
        }
    }

    fun resetSubtitle() {
        selectSubtitle(track = null)
    }

    /**
     * Needs a video already set by prepareVideo and returns without one; a missing ad tag becomes
     * an empty URL. When the ad request completes: with a cast session the video is cast and local
     * playback stops. Otherwise the resolved ad tag goes to the player before prepare, and
     * video-start analytics receive the continue-watching position in seconds (0 when absent) plus
     * a function that supplies the current position.
     */
    fun loadAd(iabString: String) {
        val video = playerInfo.getVideo() ?: return
        videoAdController.requestVideoAds(iabString)
        val adUrl = video.adTag?.adTagUrl
        videoAdController.requestAd(adUrl.orEmpty()) {
            if (chromecastController.isConnected())
                loadVideo()
            else {
                odkExoPlayer.setAdTagUrl(videoAdController.getAdTagUrl())
                odkExoPlayer.prepare()
                KcpAnalytics.trackVideoStart(
                    video,
                    video.continueWatching?.lastPositionInSec?.toInt() ?: 0,
                    "",
                    { odkExoPlayer.getCurrentPosition() }
                )
            }
        }
    }

    /**
     * Local playback stops whether or not a channel is selected. Cast errors are sent to
     * publishError.
     */
    fun loadChannel() {
        val channel = playerUiState.channel
        channel?.run {
            chromecastController.startChannelCast(this) { errorModel: ErrorModel ->
                publishError(errorModel.title, errorModel.message, errorModel.errorCode)
            }
        }
        odkExoPlayer.stop()
    }

    /**
     * Casts the current video from the local position, then stops local playback. Without a video
     * it only stops.
     */
    fun loadVideo() {
        playerInfo.getVideo()?.run {
            chromecastController.startVideoCast(
                this,
                odkExoPlayer.getCurrentPosition()
            ) { errorModel: ErrorModel ->
                publishError(errorModel.title, errorModel.message, errorModel.errorCode)
            }
        }
        odkExoPlayer.stop()
    }

    fun play() {
        odkExoPlayer.play()
    }

    fun pause() {
        odkExoPlayer.pause()
    }

    /**
     * Starts a ticker without stopping any that is running; selectChannel stops the ticker before
     * it calls this.
     */
    fun resumeTicker() {
        playerEventLogger.startTicker {
            updatePlayerState(
                isEnded = false
            )
        }
    }

    /**
     * Sends one first-play event for each pending flag, so a channel and a video that are both
     * pending give two events. The ticker is then restarted fresh. A frame rendered when no flag
     * is pending leaves the ticker as it is.
     */
    override fun onRenderedFirstFrame() {
        super<Player.Listener>.onRenderedFirstFrame()
        var eventSent = false
        if (isChannelPending) {
            isChannelPending = false
            eventSent = true
            playerEventLogger.logFirstPlay()
        }
        if (isContentPending) {
            isContentPending = false
            eventSent = true
            playerEventLogger.logFirstPlay()
        }
        if (eventSent) {
            playerEventLogger.stopTicker()
            playerEventLogger.startTicker {
                updatePlayerState(
                    isEnded = false
                )
            }
        }
    }

    fun stopTicker() {
        playerEventLogger.stopTicker()
    }

    /**
     * Nothing happens when both the channel and the program are unchanged. Otherwise the counted
     * seconds are sent and ticks stop. A new channel starts channel playback, whose first frame
     * restarts the ticker. A new program on the same channel only swaps the guide entry and
     * resumes ticking at once.
     */
    fun selectChannel(selectedChannel: EPGChannel, selectedProgram: EPG) {
        val isNewChannel = playerUiState.channel != selectedChannel
        val isNewProgram = playerUiState.program != selectedProgram
        if (isNewChannel || isNewProgram) {
            logViewHour()
            stopTicker()
            playerUiState.channel = selectedChannel
            playerUiState.program = selectedProgram
            if (isNewChannel) {
                playChannel()
            } else {
                setEpg(epg = selectedProgram)
                playerEventLogger.flushViewHour()
                resumeTicker()
            }
        }
    }

    /**
     * The result is stored only when the body holds a non-empty list. On failure, recommendations
     * stay null and the error is logged with the server's title and code when it sent an error
     * body.
     */
    fun requestRecommendation(contentId: Int) {
        viewModelScope.launch {
            try {
                val response = playbackRepository.getAutoPlayRecommendation(contentId)
                if (response.isSuccessful) {
                    Logger.debug(message = "Recommendation Request is successful", logTag = tag)
                    val recommendation = response.body()
                    if (recommendation != null) {
                        if (recommendation.result.recommendationList
                                .isNotEmpty()
                        ) {
                            recommendations = recommendation.result
                        }
                    }
                } else {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        val error = Gson().fromJson(errorBody.string(), DefaultResponse::class.java)
                        val exceptionMsg = """
                            Recommendation Request is failed, Error Title [${error.title}] Error Code [${error.code}]
                        """.trimIndent()
                        Logger.error(
                            logTag = tag,
                            message = "Recommendation Request is failed",
                            throwable = Throwable(message = exceptionMsg),
                            report = Logger.buildReport(
                                title = error.title,
                                message = "Recommendation Request is failed",
                                code = error.code
                            ),
                        )
                    }
                }
            } catch (exception: Throwable) {
                val exceptionMsg = "Recommendation Request is failed with Exception " + exception
                Logger.error(
                    logTag = tag,
                    message = exceptionMsg,
                    throwable = Throwable(message = exceptionMsg),
                )
            }
        }
    }

    fun resetRecommendations() {
        Logger.debug(message = "resetRecommendationsState", logTag = tag)
        // Empties the published JSON; the stored recommendations object is not cleared here.
        mutableRecommendationsJson.value = ""
    }

    /**
     * Sets errorState for the UI and logs a report that carries the same title, message and code.
     */
    fun publishError(title: String, message: String, code: String) {
        errorState.value = ErrorModel(title, message, code)
        Logger.error(
            logTag = tag,
            message = message,
            throwable = Throwable(message = "$title $message $code"),
            report = Logger.buildReport(
                title = title,
                message = message,
                code = code
            ),
        )
    }

    /**
     * Does nothing unless both a channel and a program are selected. With a cast session the
     * channel is cast and local playback stops. Otherwise a nonce is requested first, and the
     * channel and its guide entry start only inside the nonce callback. The listener is registered
     * again on every call.
     */
    fun playChannel() {
        val channel = playerUiState.channel
        val epg = playerUiState.program
        if (channel != null && epg != null) {
            isChannelPending = true
            if (chromecastController.isConnected())
                loadChannel()
            else palNonce.requestNonce { nonce: String ->
                odkExoPlayer.playChannel(channel, nonce)
                setEpg(epg)
            }
            odkExoPlayer.setListener(this)
        }
    }

    /**
     * The state is chosen in this order: ENDED when isEnded is true; else PAUSED while an ad
     * plays, even if the player reports playing; else PLAYING or PAUSED from the player. Position,
     * buffered position and duration are then copied, once per tick, and the controls are updated.
     */
    fun updatePlayerState(isEnded: Boolean = false) {
        val info = playerInfo
        info.setPlaybackState(
            if (isEnded) AccountManager.PlaybackState.ENDED
            else if (info.isAdPlaying()) AccountManager.PlaybackState.PAUSED
            else if (odkExoPlayer.isPlaying()) AccountManager.PlaybackState.PLAYING
            else AccountManager.PlaybackState.PAUSED
        )

        info.setPlayerPosition(
            odkExoPlayer.getCurrentPosition()
        )

        info.setBufferedPosition(
            odkExoPlayer.getBufferedPosition()
        )
        info.duration = odkExoPlayer.getDuration()

        updateControls()
    }

    fun release() {
        // The ticker (view-hour and watch-limit events) stops with the player, which is released
        // before reset drops the ads loader, completion callback and watch-limit status.
        stopTicker()
        odkExoPlayer.release()
        mediaSession?.release()
        mediaSession = null
        reset()
    }

    /**
     * In fullscreen, near the end and outside an ad, both animation flags are set, but only while
     * neither is set yet, so the animation starts once. Any other call clears both flags, so
     * leaving the end zone, for example by seeking back, arms the animation again.
     */
    fun updateControls() {
        if (isNearEnd() && !playerInfo.isAdPlaying() && playerMode == PlayerMode.FULLSCREEN) {
            if (!playerInfo.isAnimationFinished() && !playerInfo.isControlAnimating()) {
                playerInfo.setAnimationFinished(true)
                playerInfo.setControlAnimating(true)
            }
        } else {
            playerInfo.setAnimationFinished(false)
            playerInfo.setControlAnimating(false)
        }
    }

    /**
     * True only while playing within the last ControlsCountDownSec seconds. With a 600,000 ms
     * duration the threshold is 600 − 31 = 569, so positions from 570 s onward count. Paused
     * playback never counts.
     */
    fun isNearEnd(): Boolean =
        odkExoPlayer.isPlaying() &&
            odkExoPlayer.getCurrentPositionSec() > TimeUnit.MILLISECONDS.toSeconds(
            odkExoPlayer.getDuration()
        ) - ControlsCountDownSec

    /**
     * Null selects no track and reports an empty language to analytics.
     */
    fun selectSubtitle(track: TextTrack?) {
        KcpAnalytics.trackSubtitle(
            track?.language.orEmpty()
        )
        odkExoPlayer.selectSubtitle(track)
    }

    /**
     * Only the language is passed on to odkExoPlayer; the label is used for display only.
     */
    fun selectEpgSubtitle(epgSubtitleModel: EPGSubtitleModel) {
        odkExoPlayer.selectEpgSubtitle(
            epgSubtitleModel.language
        )
    }

    /**
     * Does nothing for guests or when there is no current video. Duration and position are cut to
     * whole seconds, so 1,234,567 ms becomes 1234.0. The request runs in the background, and its
     * result is not checked.
     */
    fun updateCW() {
        val video = playerInfo.getVideo() ?: return
        val userProfile = ProfileManager.userProfileFlow.value
        val profile = ProfileManager.profileFlow.value
        if (!userProfile.isGuest()) {
            val updateRequest = com.melleto.networkservice.request.ContinueWatching(
                userProfile.id,
                profile.id,
                profile.isPrimary,
                programId = video.episode.program.id,
                episodeId = video.episode.id,
                durationInSec = TimeUnit.MILLISECONDS.toSeconds(
                    odkExoPlayer.getDuration()
                ).toFloat(),
                lastPositionInSec = TimeUnit.MILLISECONDS.toSeconds(
                    odkExoPlayer.getCurrentPosition()
                ).toFloat(),
            )

            Logger.debug(
                message = "updateCW episodeId[${updateRequest.episodeId}], " +
                    "programId[${updateRequest.programId}], " +
                    "cwPosition[${updateRequest.lastPositionInSec}]",
                logTag = tag
            )
            viewModelScope.launch {
                continueWatchingRepository.updateContinueWatching(updateRequest)
            }
        }
    }

    fun seekTo(position: Long) {
        odkExoPlayer.seekTo(position)
    }

    fun setVolume(volume: Int) {
        odkExoPlayer.setVolume(volume)
    }

    /**
     * The player is told only when the value changes. The local flag, which view-hour and
     * first-play events report, is stored either way.
     */
    fun setAutoPlayEnabled(enabled: Boolean) {
        if (enabled != autoPlayEnabled) {
            odkExoPlayer.setAutoPlay(enabled)
        }
        autoPlayEnabled = enabled
    }

    companion object {
        /**
         * Seconds before the end at which isNearEnd turns true and the end-of-content controls
         * begin to animate.
         */
        private const val ControlsCountDownSec = 31
    }
}
