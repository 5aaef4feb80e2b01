/*
 * Plays IMA ad media in an embedded ExoPlayer and exposes that player to the SDK through
 * VideoAdPlayer. The SDK calls loadAd to record the media and then playAd, which prepares the
 * player; the first buffering or ready state marks the ad as displayed and starts the view model's
 * poll timer. Each poll forwards progress to every registered SDK callback. The first poll with a
 * known duration also starts a countdown, and the end of that countdown is handled like playback
 * reaching its end. Ends and errors reach the host through VideoPlayerListener.
 */
package com.velvetia.android.advertisement.google_ima

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.velvetia.android.R

internal class ImaVideoContainerView : FrameLayout,
    VideoAdPlayer, Player.Listener, ImaVideoContainerViewModel.TimerListener {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    private val tag = ImaVideoContainerView::class.java.simpleName

    private val exoPlayerView: PlayerView
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private val viewModel: ImaVideoContainerViewModel
    val uiContainer: ViewGroup // 오버레이 컨테이너
    val contentProgressProvider: ContentProgressProvider

    /**
     * Registered by the SDK; every playback event is sent to each entry in insertion order.
     */
    private val adCallbacks = ArrayList<VideoAdPlayer.VideoAdPlayerCallback>()
    private var videoPlayerListener: VideoPlayerListener? = null
    /**
     * Set only by loadAd; any poll, state change or error that arrives before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentAdMediaInfo: AdMediaInfo

    /**
     * Keeps the countdown to one start per view instance, since it is never cleared.
     */
    private var isCountDownStarted = false
    /**
     * True from the first buffering or ready state with playWhenReady on until the end or stopAd;
     * pause, resume and stop do nothing while it is false.
     */
    internal var isAdDisplayed = false

    interface VideoPlayerListener {
        fun onVideoEnded()
        fun onVideoError(exception: ExoPlaybackException)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ima_video_container, this)
        uiContainer = findViewById(R.id.ima_ui_container)
        exoPlayerView = findViewById(R.id.ima_video_view)
        exoPlayerView.useController = false
        exoPlayerView.useArtwork = false

        // The inflating context must be a ViewModelStoreOwner, such as the hosting activity, or
        // the cast throws; the view model is then scoped to that owner.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner)
            .get(ImaVideoContainerViewModel::class.java)
        viewModel.init(context, this)

        initPlayer()

        contentProgressProvider = object : ContentProgressProvider {
            override fun getContentProgress(): VideoProgressUpdate {
                // Content progress is reported as not ready while an ad plays, or while ExoPlayer
                // still reports an unknown, non-positive duration.
                return if (isAdDisplayed || getDuration() <= 0) {
                    VideoProgressUpdate.VIDEO_TIME_NOT_READY
                } else {
                    VideoProgressUpdate(getCurrentPosition(), getDuration())
                }
            }
        }
    }

    private fun initPlayer() {
        val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context, trackSelectionFactory)
        val renderersFactory = DefaultRenderersFactory(context)
        simpleExoPlayer = SimpleExoPlayer.Builder(context, renderersFactory)
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(bandwidthMeter)
            .build()
        simpleExoPlayer.addListener(this)
        exoPlayerView.player = simpleExoPlayer
        exoPlayerView.keepScreenOn = true // 기본값 = false
    }

    fun setVideoPlayerListener(listener: VideoPlayerListener) {
        videoPlayerListener = listener
    }

    private fun playAd() {
        // Setting playWhenReady right after prepare starts playback as soon as the source is
        // ready, and that state change triggers onPlayerStateChanged.
        simpleExoPlayer.prepare(viewModel.getVideoSource(currentAdMediaInfo.url))
        simpleExoPlayer.playWhenReady = true
        exoPlayerView.requestFocus()
    }

    private fun resumeTimers() {
        viewModel.resumeAdVideoTimer()
        viewModel.resumeCountDownTimer()
    }

    private fun stopTimers() {
        viewModel.stopAdVideoTimer()
        viewModel.stopCountDownTimer()
    }

    /*
     * ImaVideoContainerViewModel.TimerListener callbacks
     */

    override fun onAdTimerPoll() {
        // The countdown length comes from the first known duration, so it is started only when the
        // progress is not VIDEO_TIME_NOT_READY.
        val videoProgress = adProgress
        // 재생 시간을 알게 된 첫 폴링에서 카운트다운을 시작한다
        if (!isCountDownStarted && videoProgress != VideoProgressUpdate.VIDEO_TIME_NOT_READY) {
            isCountDownStarted = true
            viewModel.startCountDownTimer(viewModel.getCountDownDurationMsFrom(videoProgress.duration))
        }
        for (loop in adCallbacks) loop.onAdProgress(currentAdMediaInfo, videoProgress)
    }

    // onCountDownTimerFinish
    override fun onCountDownTimerFinish() {
        // The countdown's end runs the same path as a natural STATE_ENDED, which clears the flag,
        // stops timers and reports onEnded; the first argument is ignored there.
        onPlayerStateChanged(false, Player.STATE_ENDED)
    }

    /*
     * VideoAdPlayer callbacks
     * SDK 가 광고 및 광고 재생 관리를 위해 호출한다.
     */

    // getVolume()
    override fun getVolume(): Int {
        // ExoPlayer volume ranges 0 to 1 and the SDK expects 0 to 100; for example, 0.5 gives 50,
        // and fractions are truncated.
        return simpleExoPlayer.volume.times(100).toInt()
    }

    // playAd(AdMediaInfo adMediaInfo)
    override fun playAd(adMediaInfo: AdMediaInfo) {
        // The SDK calls this both to start and to resume; once the ad is displayed it counts as a
        // resume, and callbacks get onResume instead of a new prepare.
        if (isAdDisplayed) {
            resumeAd()
            for (loop in adCallbacks) loop.onResume(currentAdMediaInfo)
        } else {
            playAd()
        }
    }

    // loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo)
    override fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
        // Only records the media; loading actually happens in playAd through prepare.
        currentAdMediaInfo = adMediaInfo
    }

    // pauseAd(AdMediaInfo adMediaInfo)
    override fun pauseAd(adMediaInfo: AdMediaInfo) {
        pauseAd()
    }

    // stopAd(AdMediaInfo adMediaInfo)
    override fun stopAd(adMediaInfo: AdMediaInfo) {
        // The player is not stopped here; the host is told the video ended and is left to tear
        // down.
        videoPlayerListener?.onVideoEnded()
    }

    // addCallback(VideoAdPlayerCallback videoAdPlayerCallback)
    override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
        adCallbacks.add(callback)
    }

    // removeCallback(VideoAdPlayerCallback videoAdPlayerCallback)
    override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
        adCallbacks.remove(callback)
    }

    // getAdProgress()
    override fun getAdProgress(): VideoProgressUpdate {
        val currentPosition = getCurrentPosition()
        val duration = getDuration()
        // Example: position 12000 ms with duration 30000 ms gives VideoProgressUpdate(12000,
        // 30000); an unknown duration gives VIDEO_TIME_NOT_READY.
        return if (duration <= 0) {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        } else {
            VideoProgressUpdate(currentPosition, duration)
        }
    }

    override fun release() {
        simpleExoPlayer.release()
    }

    fun pauseAd() {
        if (isAdDisplayed) {
            stopTimers()
            simpleExoPlayer.playWhenReady = false
        }
    }

    fun resumeAd() {
        if (isAdDisplayed) {
            resumeTimers()
            simpleExoPlayer.playWhenReady = true
        }
    }

    fun stopAd() {
        // Timers are stopped before the release, so no further poll reads position from the
        // player; isAdDisplayed is cleared afterwards so a repeated call does nothing.
        if (isAdDisplayed) {
            stopTimers()
            release()
            isAdDisplayed = false
        }
    }

    /*
     * Player.Listener callbacks
     */

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onPlayerError(error: PlaybackException) {
        for (loop in adCallbacks) loop.onError(currentAdMediaInfo)
        videoPlayerListener?.onVideoError(error as ExoPlaybackException)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING,
            Player.STATE_READY -> {
                // This reads the player's own playWhenReady rather than the parameter; because
                // isAdDisplayed is set here, the timer starts and onPlay fires only once per ad.
                if (simpleExoPlayer.playWhenReady && !isAdDisplayed) {
                    isAdDisplayed = true
                    viewModel.startAdVideoTimer()
                    for (loop in adCallbacks) loop.onPlay(currentAdMediaInfo)
                }
            }
            Player.STATE_ENDED -> {
                // Clearing the flag first means later pause, resume and stop calls become no-ops
                // and content progress becomes available again.
                isAdDisplayed = false
                stopTimers()
                for (loop in adCallbacks) loop.onEnded(currentAdMediaInfo)
            }
        }
    }

    /**
     * Milliseconds, read directly from the player on each call.
     */
    internal fun getCurrentPosition(): Long {
        return simpleExoPlayer.currentPosition
    }

    /**
     * Milliseconds; non-positive until the media duration is known, which the progress checks
     * above rely on.
     */
    internal fun getDuration(): Long {
        return simpleExoPlayer.duration
    }
}
