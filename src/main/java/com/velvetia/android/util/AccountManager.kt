package com.velvetia.android.util

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.ui.PlayerView
import com.melleto.networkservice.model.Codec
import com.melleto.networkservice.model.EPG
import com.melleto.networkservice.model.EPGChannel
import com.melleto.networkservice.model.TextTrack
import com.melleto.networkservice.model.Video
import java.util.concurrent.TimeUnit

/**
 * The app's ExoPlayer wrapper (provided by di/ApplicationModule.provideUtils), written from the
 * calls of viewmodel/ExoPlayerViewModel, PlayerViewModel and MainActivity. The player is built on
 * first use and again after release().
 */
class AccountManager(private val context: Context) {

    enum class PlaybackState { IDLE, PLAYING, PAUSED, ENDED }

    /** What the player shows now; ExoPlayerViewModel reads it as playerInfo. */
    class ExoPlayerState {
        /** Set to the next episode's id when a video ends with auto-play on. */
        var autoPlayVideoId: Int? = null
        internal var video by mutableStateOf<Video?>(null)
        private val textTracks = mutableListOf<TextTrack>()
        private var selectedTextTrack: TextTrack? = null
        private val adCuePoints = mutableListOf<Long>()
        private var state by mutableStateOf(PlaybackState.IDLE)
        private var adPlaying by mutableStateOf(false)
        private var vodPosition = 0L
        @set:JvmName("setAnimationFinishedState") private var animationFinished by mutableStateOf(false)
        private var controlAnimating = false
        // Compose state: the overlay composes once duration > 0 and reads its labels and icon from these.
        var playerPosition by mutableLongStateOf(0L)
            @JvmName("setPlayerPositionState") private set
        var bufferedPosition by mutableLongStateOf(0L)
            @JvmName("setBufferedPositionState") private set
        var duration by mutableLongStateOf(0L)

        fun getVideo() = video
        // The playing episode's id, and its number as a 1-based position in the episode list.
        val activeEpisodeId get() = video?.episode?.id ?: -1
        val activeEpisodePosition get() = (video?.episode?.number ?: 1).coerceAtLeast(1)
        fun getContentId(): String? = video?.episode?.id?.toString()
        fun getTextTracks() = textTracks
        // The side-loaded tracks, without the "Off" entry, which has no URL.
        fun getCastTextTracks() = textTracks.filter { it.url.isNotEmpty() }
        fun getSelectedTextTrack() = selectedTextTrack
        fun setSelectedTextTrack(track: TextTrack?) { selectedTextTrack = track }
        fun getAdCuePoints() = adCuePoints
        fun getPlaybackState() = state
        fun setPlaybackState(value: PlaybackState) { state = value }
        fun isAdPlaying() = adPlaying
        fun setIsAdPlaying(value: Boolean) { adPlaying = value }
        fun getVodCwCheckpoint() = vodPosition
        fun setVodPlaybackPosition(value: Long) { vodPosition = value }
        fun isAnimationFinished() = animationFinished
        fun setAnimationFinished(value: Boolean) { animationFinished = value }
        fun isControlAnimating() = controlAnimating
        fun setControlAnimating(value: Boolean) { controlAnimating = value }
        fun setPlayerPosition(value: Long) { playerPosition = value }
        fun setBufferedPosition(value: Long) { bufferedPosition = value }

        fun reset() {
            autoPlayVideoId = null
            video = null
            textTracks.clear()
            selectedTextTrack = null
            adCuePoints.clear()
            state = PlaybackState.IDLE
            adPlaying = false
            vodPosition = 0L
            animationFinished = false
            controlAnimating = false
            playerPosition = 0L
            bufferedPosition = 0L
            duration = 0L
        }
    }

    private val playerInfo = ExoPlayerState()
    private var exoPlayer: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var adsLoader: AdsLoader? = null
    private var adTagUrl: String = ""
    private var epg: EPG? = null
    private var epgSubtitleLanguage: String? = null
    private var autoPlay = true
    private var playerListener: Player.Listener? = null
    private var analyticsListener: AnalyticsListener? = null

    private val endListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED && autoPlay) {
                playerInfo.autoPlayVideoId = playerInfo.video?.episode?.nextEpisode?.id
            }
        }
    }

    fun getPlayer(): ExoPlayer = exoPlayer ?: ExoPlayer.Builder(context).build().also { player ->
        exoPlayer = player
        player.addListener(endListener)
        playerListener?.let(player::addListener)
        analyticsListener?.let(player::addAnalyticsListener)
        playerView?.player = player
    }

    fun getPlayerInfo() = playerInfo

    fun <T> setListener(listener: T) where T : Player.Listener, T : AnalyticsListener {
        exoPlayer?.run {
            playerListener?.let(::removeListener)
            analyticsListener?.let(::removeAnalyticsListener)
            addListener(listener)
            addAnalyticsListener(listener)
        }
        playerListener = listener
        analyticsListener = listener
    }

    fun setPlayerView(view: PlayerView) {
        playerView = view
        view.player = getPlayer()
    }

    fun setAdsLoader(loader: AdsLoader) {
        adsLoader = loader
        loader.setPlayer(getPlayer())
    }

    fun setAdTagUrl(url: String) {
        adTagUrl = url
    }

    fun setEpg(epg: EPG) {
        this.epg = epg
    }

    fun setAutoPlay(enabled: Boolean) {
        autoPlay = enabled
    }

    fun setVideo(video: Video) {
        playerInfo.reset()
        playerInfo.video = video
    }

    /** Loads the video given to setVideo, with the ad tag set before, from its last watched position. */
    fun prepare() {
        val video = playerInfo.video ?: return
        val url = video.sources.firstOrNull()?.url ?: return
        val item = MediaItem.Builder()
            .setUri(url)
            .setMediaId(video.id?.toString().orEmpty())
            .setSubtitleConfigurations(video.textTracks.filter { it.codec == Codec.VTT }.map {
                MediaItem.SubtitleConfiguration.Builder(Uri.parse(it.url))
                    .setMimeType(MimeTypes.TEXT_VTT)
                    .setLanguage(it.language)
                    .setLabel(it.label)
                    .build()
            })
        if (adTagUrl.isNotEmpty() && adsLoader != null) {
            item.setAdsConfiguration(MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUrl)).build())
        }
        val factory = DefaultMediaSourceFactory(context)
        val loader = adsLoader
        val view = playerView
        if (loader != null && view != null) factory.setLocalAdInsertionComponents({ loader }, view)
        val startMs = TimeUnit.SECONDS.toMillis(video.continueWatching?.lastPositionInSec?.toLong() ?: 0L)
        getPlayer().run {
            setMediaSource(factory.createMediaSource(item.build()), startMs)
            prepare()
            playWhenReady = true
        }
    }

    /** Plays a live channel's stream; the PAL nonce goes with the stream request as "paln". */
    fun playChannel(channel: EPGChannel, nonce: String) {
        val url = channel.streamUrl ?: return
        playerInfo.reset()
        val uri = Uri.parse(url).let {
            if (nonce.isEmpty()) it else it.buildUpon().appendQueryParameter("paln", nonce).build()
        }
        getPlayer().run {
            setMediaItem(MediaItem.fromUri(uri))
            prepare()
            playWhenReady = true
        }
    }

    fun play() = getPlayer().play()
    fun pause() = getPlayer().pause()
    fun stop() = getPlayer().stop()
    fun seekTo(positionMs: Long) = getPlayer().seekTo(positionMs)
    fun rewind() = getPlayer().seekBack()
    fun fastForward() = getPlayer().seekForward()
    fun isPlaying() = exoPlayer?.isPlaying ?: false
    fun getCurrentPosition() = exoPlayer?.currentPosition ?: 0L
    fun getCurrentPositionSec() = TimeUnit.MILLISECONDS.toSeconds(getCurrentPosition())
    fun getBufferedPosition() = exoPlayer?.bufferedPosition ?: 0L
    /** 0 while the duration is unknown (C.TIME_UNSET). */
    fun getDuration() = exoPlayer?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L
    fun getDeviceVolume() = getPlayer().deviceVolume
    fun setVolume(volume: Int) = getPlayer().setDeviceVolume(volume, 0)

    /** Shows the text track of that language; the "Off" entry (or null) turns subtitles off. */
    fun selectSubtitle(track: TextTrack?) {
        playerInfo.setSelectedTextTrack(track)
        selectTextLanguage(track?.takeIf { it.url.isNotEmpty() }?.language)
    }

    fun selectEpgSubtitle(language: String?) {
        epgSubtitleLanguage = language
        selectTextLanguage(language)
    }

    fun getEpgSubtitleLanguage() = epgSubtitleLanguage

    private fun selectTextLanguage(language: String?) {
        val player = getPlayer()
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, language == null)
            .setPreferredTextLanguage(language)
            .build()
    }

    fun release() {
        adsLoader?.setPlayer(null)
        playerView?.player = null
        exoPlayer?.release()
        exoPlayer = null
    }
}
