/*
 * Wraps a single app-wide ExoPlayer for video playback, reporting to Mux for quality stats and to
 * KCPAnalytics for watch events. initPlayer must run first because it builds the player and the
 * data source factory, then setPlayer attaches Mux and prepares a media source for a URL.
 * Play/pause intent is kept in shouldAutoPlay, so it also applies to a player prepared later. The
 * object listens to its own player and forwards state changes and error timeouts to the registered
 * listeners.
 */
package com.velvetia.android.common

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.cytarix.analytics.KCPA
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer
import com.velvetia.android.player.MuxDataBundle
import com.velvetia.android.utils.HTTPHeaderUtil
import com.velvetia.android.utils.analytics.KCPAnalytics
import java.util.concurrent.TimeUnit

object VideoController : Player.Listener {

  /**
   * How long a playback error may last before the network listener is told it timed out: 15 s,
   * i.e. 15000 ms.
   */
  private val NETWORK_TIMEOUT_MS: Long = TimeUnit.SECONDS.toMillis(15)

  /** listeners */
  private var videoControllerListener: VideoControllerListener? = null
  private var networkStatusListener: NetworkStatusListener? = null

  /** player */
  lateinit var player: SimpleExoPlayer
    private set

  var isPlayerInit: Boolean = false
  private var shouldAutoPlay: Boolean = false
  private lateinit var mediaDataSourceFactory: DataSource.Factory
  private var duration: Long = 0

  /** state */
  var state: Int = -1
    private set

  /**
   * Only setPlayer reads mediaDataSourceFactory, so this must run before it. isPlayerInit is set
   * last, and the getters and play/seek calls check it before touching the player.
   */
  fun initPlayer(context: Context) {

    // mediaDataSourceFactory
    val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
    val trackFactory = AdaptiveTrackSelection.Factory()
    val trackSelector = DefaultTrackSelector(context, trackFactory)
    val renderFactory: DefaultRenderersFactory =
      DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)

    player = SimpleExoPlayer.Builder(context, renderFactory)
      .setTrackSelector(trackSelector)
      .setBandwidthMeter(bandwidthMeter)
      .build()
    // The trailing true makes the player handle audio focus itself.
    player.setAudioAttributes(
      AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.CONTENT_TYPE_MOVIE)
        .build(),
      true
    )

    mediaDataSourceFactory = buildDataSourceFactory(context, bandwidthMeter)

    isPlayerInit = true
  }

  private fun buildDataSourceFactory(
    context: Context,
    bandwidthmeter: DefaultBandwidthMeter
  ): DataSource.Factory {
    // The User-Agent header may be absent, so the value stays nullable and goes straight to the
    // HTTP factory.
    var agent = HTTPHeaderUtil.getHeaders()["User-Agent"] as String?
    return DefaultDataSourceFactory(
      context,
      bandwidthmeter,
      DefaultHttpDataSource.Factory().setUserAgent(agent).setTransferListener(bandwidthmeter)
    )
  }

  /**
   * setupMux must come before buildMediaSource, which calls setStreamType on the lateinit Mux
   * object and would throw if it were still unset. playWhenReady takes the last play()/pause()
   * intent, which is remembered even when the player was not yet initialised.
   */
  fun setPlayer(context: Context, src: String, duration: Long, muxDataBundle: MuxDataBundle) {

    // Mux
    setupMux(context, muxDataBundle)

    // exoPlayer
    val uri = Uri.parse(src)
    val mediaSource = buildMediaSource(uri)
    player.prepare(mediaSource)
    player.addListener(this)
    player.playWhenReady = shouldAutoPlay
    this.duration = duration
  }

  private fun setupMux(context: Context, muxDataBundle: MuxDataBundle) {

    val customerPlayerData = CustomerPlayerData().apply {
      environmentKey = MUX_ENV_KEY
      viewerUserId = muxDataBundle.viewerUserId
      subPropertyId = muxDataBundle.userType
      playerInitTime = muxDataBundle.playerInitTime
    }

    val customerVideoData = CustomerVideoData().apply {
      videoContentType = muxDataBundle.contentType
      videoId = muxDataBundle.slug
      videoTitle = muxDataBundle.title
      videoSeries = muxDataBundle.programName
      videoDuration = muxDataBundle.duration
      videoStreamType = muxDataBundle.streamType
      videoProducer = muxDataBundle.contentProvider
    }

    muxStatsExoPlayer = MuxStatsExoPlayer(
      context,
      player,
      MUX_PLAYER_NAME,
      customerPlayerData,
      customerVideoData
    )
    muxStatsExoPlayer.setScreenSize(muxDataBundle.screenSize.x, muxDataBundle.screenSize.y)
    muxStatsExoPlayer.setPlayerView(muxDataBundle.playerView)
  }

  /**
   * The type is inferred from the URI, e.g. a path ending in .m3u8 gives TYPE_HLS and .mpd gives
   * TYPE_DASH. Anything unmatched comes back as TYPE_OTHER and is played progressively, and any
   * other type value throws.
   */
  private fun buildMediaSource(uri: Uri): MediaSource {
    val type: Int = Util.inferContentType(uri)
    muxStatsExoPlayer.setStreamType(type)
    return when (type) {
      C.TYPE_DASH -> DashMediaSource.Factory(mediaDataSourceFactory)
        .createMediaSource(MediaItem.fromUri(uri))
      C.TYPE_SS -> SsMediaSource.Factory(mediaDataSourceFactory)
        .createMediaSource(MediaItem.fromUri(uri))
      C.TYPE_HLS -> HlsMediaSource.Factory(mediaDataSourceFactory)
        .createMediaSource(MediaItem.fromUri(uri))
      C.TYPE_OTHER -> ProgressiveMediaSource.Factory(mediaDataSourceFactory)
        .createMediaSource(MediaItem.fromUri(uri))
      else -> throw IllegalStateException("Unsupported type: $type")
    }
  }

  // region play/pause video
  fun play() {
    playPlayer(true)
  }

  fun pause() {
    playPlayer(false)
  }

  /**
   * The intent is stored even before init, so setPlayer applies it once a source is prepared.
   */
  private fun playPlayer(play: Boolean) {
    shouldAutoPlay = play
    if (isPlayerInit)
      player.playWhenReady = play
  }
  // endregion

  fun releasePlayer() {
    // The guard keeps repeated calls from releasing twice or logging STOP twice.
    if (!isPlayerInit)
      return

    KCPAnalytics.updateWatchPlayerStatus(KCPA.ACTION_TYPE.STOP)

    isPlayerInit = false
    // The current play intent is saved before release, so the next setPlayer resumes in the same
    // play/pause state.
    shouldAutoPlay = player.playWhenReady
    player.release()
    // Mux exists only if setPlayer ran, so it is released only when initialised.
    if (::muxStatsExoPlayer.isInitialized)
      muxStatsExoPlayer.release()

    // globalData
    GlobalDataManager.remove(GlobalDataKey.NOW_PLAYING_EPISODE_ID)
    GlobalDataManager.remove(GlobalDataKey.NOW_PLAYING_EPISODE_TITLE)
  }

  /**
   * Returns the requested play state, not whether frames are actually advancing.
   */
  fun isPlaying() = shouldAutoPlay

  fun setPositionInMS(position: Long) {
    if (isPlayerInit)
      player.seekTo(position)
  }
  val positionInMS: Long get() = exoPlayerPositionInMS
  /**
   * Integer division truncates, e.g. 90500 ms gives 90 s.
   */
  val positionInSec: Long get() = positionInMS / 1000

  val exoPlayerPositionInMS: Long get() = if (isPlayerInit) player.currentPosition else 0
  val exoPlayerPositionInSec: Long get() = exoPlayerPositionInMS / 1000

  // region duration
  val durationInMS: Long get() = exoPlayerDurationInMS
  val durationInSec: Long get() = durationInMS / 1000

  /**
   * When the length is unknown, ExoPlayer reports C.TIME_UNSET, and that value is passed through
   * unchanged.
   */
  val exoPlayerDurationInMS: Long get() = if (isPlayerInit) player.duration else 0
  val exoPlayerDurationInSec: Long get() = exoPlayerDurationInMS / 1000
  // endregion

  // region listeners
  fun setVideoControllerListener(videoControllerListener: VideoControllerListener) {
    this.videoControllerListener = videoControllerListener
  }

  fun setNetworkStatusListener(networkStatusListener: NetworkStatusListener) {
    this.networkStatusListener = networkStatusListener
  }
  // endregion

  // region - EventListener
  override fun onPlayerStateChanged(
    playWhenReady: Boolean,
    playbackState: Int
  ) {
    logPlaybackEvent(playWhenReady, playbackState)
    // state starts at -1, so the first real state always dispatches. A play/pause toggle within
    // the same state is logged above but not dispatched again.
    if (state != playbackState) {
      state = playbackState
      when (playbackState) {
        // Buffering and idle both count as idle for the UI. Callbacks are posted to the main
        // looper so listeners run on the main thread.
        Player.STATE_BUFFERING, Player.STATE_IDLE -> {
          Handler(Looper.getMainLooper()).post {
            videoControllerListener?.onContentIdle()
          }
        }
        Player.STATE_READY -> {
          // Reaching READY means playback recovered, so any pending error timeout is dropped
          // before resume is reported. Resume is called directly rather than posted.
          cancelCountDownTimer()
          networkStatusListener?.onNetworkResume()
          Handler(Looper.getMainLooper()).post {
            videoControllerListener?.onContentStarted()
          }
        }
        Player.STATE_ENDED -> {
          Handler(Looper.getMainLooper()).post {
            videoControllerListener?.onContentCompleted()
          }
        }
      }
    }
  }

  private fun logPlaybackEvent(
    playWhenReady: Boolean,
    playbackState: Int
  ) {
    when (playbackState) {
      Player.STATE_BUFFERING -> {
        KCPAnalytics.updateWatchPlayerStatus(KCPA.ACTION_TYPE.BUFFER)
      }
      Player.STATE_READY -> {
        // READY with playWhenReady false is logged as PAUSE, which is how user pauses reach
        // analytics.
        val actionType = if (playWhenReady) KCPA.ACTION_TYPE.PLAY else KCPA.ACTION_TYPE.PAUSE
        KCPAnalytics.updateWatchPlayerStatus(actionType)
      }
      Player.STATE_ENDED -> {
        KCPAnalytics.updateWatchPlayerStatus(KCPA.ACTION_TYPE.STOP)
      }
    }
  }

  override fun onPlayerError(error: PlaybackException) {
    // Rather than failing at once, the error starts a grace period. It is only reported if READY
    // does not arrive within NETWORK_TIMEOUT_MS.
    startCountDownTimer(error as ExoPlaybackException)
  }

  private var countDownTimer: CountDownTimer? = null

  private fun startCountDownTimer(reason: ExoPlaybackException) {
    // Cancelling first keeps at most one timer, so repeated errors restart the 15 s window.
    cancelCountDownTimer()
    countDownTimer =
      object : CountDownTimer(NETWORK_TIMEOUT_MS, TimeUnit.SECONDS.toMillis(1)) {
        override fun onFinish() {
          networkStatusListener?.onNetworkTimeOut(reason)
          // A null message is logged as an empty string.
          KCPAnalytics.errorWatch(reason.type.toString(), reason.message ?: "")
        }
        // Only completion matters, so the 1 s ticks do nothing.
        override fun onTick(millisUntilFinished: Long) {}
      }.start()
  }

  private fun cancelCountDownTimer() {
    countDownTimer?.cancel()
    countDownTimer = null
  }

  // endregion

  // region Mux
  private lateinit var muxStatsExoPlayer: MuxStatsExoPlayer
  // endregion

  interface NetworkStatusListener {
    /**
     * Called when the player reaches READY, including after an error.
     */
    fun onNetworkResume()
    /**
     * Called with the last error when READY did not follow it within the timeout.
     */
    fun onNetworkTimeOut(reason: ExoPlaybackException)
  }

}
