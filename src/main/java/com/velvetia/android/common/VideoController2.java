/*
 * Wraps a single process-wide ExoPlayer and mirrors it onto a Cast session, so callers ask one
 * object for position, duration and state whichever device is playing. The order is
 * initializePlayer, then setPlayer to build a media source from the URL and prepare it, then
 * pausePlayer, setPosition and the getters, and finally releasePlayer. Local player events and
 * Cast status updates both go through onPlayerStateChanged. That method tells the listener when
 * content starts or ends, times buffering stalls for analytics and cancels the network timeout.
 * onPlayerError starts a 15-second countdown that ends in networkTimeOut unless playback reaches
 * READY first.
 */
package com.velvetia.android.common;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.velvetia.android.model.SafeJSONObject;
import com.velvetia.android.network.NetworkManager;
import com.velvetia.android.utils.AnalyticLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoController2 implements Player.Listener, RemoteMediaPlayer.OnStatusUpdatedListener {

    private static String TAG = "VideoController2";
    /** The process's bandwidth meter, taken (it needs a context) when the player is first initialised. */
    private static DefaultBandwidthMeter BANDWIDTH_METER;

    /**
     * Created eagerly, and the constructor is private, so every caller shares this one controller
     * and its player.
     */
    private static VideoController2 mInstance = new VideoController2();

    /**
     * Milliseconds the error countdown runs before networkTimeOut fires.
     */
    private static int NETWORK_TIMEWOUT = 15000;

    private VideoControllerListener mVideoControllerListener;
    private Context mContext;

    private CountDownTimer mCountDownTimer;
    private NetworkStatusInterface mNetworkStatusInterface;

    private boolean mShouldAutoPlay = false;
    /**
     * Starts at -1, which matches none of the ExoPlayer states 1 to 4, so the first state reported
     * always counts as a change.
     */
    private int mStatus = -1;
    private long mDuration;
    private long mLastPlaySeconds;

    private String mVideoGUID;
    private String mTitle;
    private ArrayList<Object> mEpisodeList;

    /**
     * The window index and content position saved by updateResumePosition; setPlayer seeks to them
     * when the window is set.
     */
    private int mResumeWindow = C.INDEX_UNSET;
    private long mResumePosition = -1L;

    private DataSource.Factory mMediaDataSourceFactory;
    private Handler mMainHandler;
    private DefaultTrackSelector mTrackSelector;
    private EventLogger mEventLogger;
    private VideoAnalyzer mVideoAnalyzer = null;
    private SimpleExoPlayer mPlayer = null;

    public int mGUIDonPlaying = 0;

    /**
     * Epoch seconds at which the current buffering stall began; only read when isComeOutBuffering
     * is true.
     */
    private Long logForBufferingTime = System.currentTimeMillis()/1000;
    /**
     * True once playback has reached READY, so the next BUFFERING is timed; the initial load
     * before the first READY is therefore never logged.
     */
    private Boolean canLogBuffering = false;
    private Boolean isComeOutBuffering = false;

    private String categoryId = "";
    private String slug = "";


    private VideoController2() {}

    public static VideoController2 getInstance() {
        return mInstance;
    }

    public void initializePlayer(Context context, @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode) {

        mContext = context;
        // The bandwidth meter is static and survives releasePlayer; each initialisation takes the
        // library's singleton for this context again.
        BANDWIDTH_METER = DefaultBandwidthMeter.getSingletonInstance(context);
        // Needs mContext and BANDWIDTH_METER to be set first, because the factory reads both.
        mMediaDataSourceFactory = buildDataSourceFactory(true);
        // The Handler is bound to the looper of the calling thread, so this must run on a thread
        // that has one.
        mMainHandler = new Handler();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();    // Produces adaptive track selections of selected tracks.

        mTrackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
        mEventLogger = new EventLogger(mTrackSelector);

        RenderersFactory renderersFactory = new DefaultRenderersFactory(context).setExtensionRendererMode(extensionRendererMode);
        // Giving the player the same meter the data sources report to lets adaptive track
        // selection see measured throughput.
        mPlayer = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(mTrackSelector).setBandwidthMeter(BANDWIDTH_METER).build();
        mPlayer.addListener(this);
        mPlayer.addAnalyticsListener(mEventLogger);
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setPlayer(String url, String guid, long duration) {
        ODKLog.d(TAG, "Video src : " + url);

        // While a Cast session is running, nothing is prepared locally and the GUID is left
        // unchanged.
        if(CastController.getInstance().IsLaunched()) {
            return;
        }

        mVideoGUID = guid;

        MediaSource mediaSource = buildMediaSource(Uri.parse(url), "");
        // C.INDEX_UNSET means no resume point; any window index set by updateResumePosition makes
        // this true.
        boolean haveResumePosition = mResumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            mPlayer.seekTo(mResumeWindow, mResumePosition);
        }
        // With a resume point, resetPosition is false, so the seek done just above survives
        // prepare; without one, playback starts from the default position.
        mPlayer.prepare(mediaSource, !haveResumePosition, false);
        // mShouldAutoPlay holds the last value given to pausePlayer, or the play state saved by
        // releasePlayer, so a new source keeps that play/pause choice.
        mPlayer.setPlayWhenReady(mShouldAutoPlay);
        mLastPlaySeconds = 0;
        // The duration is kept in seconds; getEndPosition multiplies it by 1000 when Cast reports
        // no end position.
        mDuration = duration;
        ODKLog.d(TAG, "Play");
    }

    public void pausePlayer(boolean shouldPause) {
        // The argument goes straight to play-when-ready, so true makes playback run and false
        // holds it; it is stored first so isPlaying and a later setPlayer see it even without a
        // player.
        mShouldAutoPlay = shouldPause;
        if (mPlayer == null) {
            ODKLog.d(TAG, "PLAYER IS NULL AT PAUSE");
            return;
        }
        mPlayer.setPlayWhenReady(shouldPause);
        ODKLog.d(TAG, "Pause");

        // Clearing both flags means any buffering right after this call is not timed until
        // playback reaches READY again.
        if (shouldPause) {
            canLogBuffering = false;
            isComeOutBuffering = false;
        }
    }

    public void releasePlayer() {
        if (mPlayer == null) {
            return;
        }
        ODKLog.d(TAG, "VideoStop - Release");
        // Saving play-when-ready before release lets the next setPlayer restore the same
        // play/pause state.
        mShouldAutoPlay = mPlayer.getPlayWhenReady();
        mPlayer.release();
        mPlayer = null;
        mMediaDataSourceFactory = null;
        mMainHandler = null;
        mTrackSelector = null;
        mEventLogger = null;

        ODKLog.d(TAG, "Release");

        // The analyzer was given this player, so it is stopped together with it; initializePlayer
        // must run again before setPlayer.
        stopVideoAnalyzer();
    }

    public boolean isPlaying() {
        if (CastController.getInstance().IsLaunched()) {
            return CastController.getInstance().GetStatus() == MediaStatus.PLAYER_STATE_PLAYING;
        } else {
            // For local playback this is the requested state, not whether the player is actually
            // rendering frames.
            return mShouldAutoPlay;
        }
    }

    public void setPosition(long position) {
        ODKLog.d(TAG, "SetPosition + " + position);
        if (CastController.getInstance().IsLaunched()) {
            CastController.getInstance().SetPosition(position);
            ODKLog.d(TAG, "SETTED Chromecast + " + position);
        } else {
            if (mPlayer == null) {
                return;
            }
            mPlayer.seekTo(position);
            // A seek causes buffering of its own, so the flags are cleared to keep that stall out
            // of the buffering-delay log.
            canLogBuffering = false;
            isComeOutBuffering = false;
        }
    }

    public long getCurrentPosition() {
        if (CastController.getInstance().IsLaunched()) {
            return CastController.getInstance().GetPosition();
        } else {
            if (mPlayer == null) {
                // After release, the last position read is returned, so the UI can still show
                // where playback stopped.
                return mLastPlaySeconds;
            }
            mLastPlaySeconds = mPlayer.getCurrentPosition();
            return mLastPlaySeconds;
        }
    }

    public long getCurrentExoPosition() {
        if (mPlayer == null) {
            return mLastPlaySeconds;
        }
        mLastPlaySeconds = mPlayer.getCurrentPosition();
        return mLastPlaySeconds;
    }

    public long getEndPosition() {
        if (CastController.getInstance().IsLaunched()) {
            long endPosition = CastController.getInstance().GetEndPosition();
            if (endPosition > 0) {
                return endPosition;
            } else {
                return mDuration * 1000L;
            }
        } else {
            if (mPlayer == null) {
                return 0;
            }
            // May be C.TIME_UNSET while the duration is still unknown.
            return mPlayer.getDuration();
        }
    }

    public long getEndExoPosition() {
        if (mPlayer == null) {
            return 0;
        }
        // This also overwrites the cached position, so getCurrentExoPosition after release returns
        // the duration last read here.
        mLastPlaySeconds = mPlayer.getDuration();
        return mLastPlaySeconds;
    }

    public int getStatus() {
        // Idle, playing and paused on the receiver all count as READY; Cast states not listed fall
        // through to the last locally stored state.
        if (CastController.getInstance().IsLaunched()) {
            // Map the Cast player state onto an ExoPlayer state
            switch (CastController.getInstance().GetStatus()) {
                case MediaStatus.PLAYER_STATE_UNKNOWN:
                    return ExoPlayer.STATE_IDLE;
                case MediaStatus.PLAYER_STATE_IDLE:
                    return ExoPlayer.STATE_READY;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    return ExoPlayer.STATE_READY;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    return ExoPlayer.STATE_READY;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    return ExoPlayer.STATE_BUFFERING;
            }
        }
        return mStatus;
    }

    public void setVideoControllerListener(VideoControllerListener listener) {
        mVideoControllerListener = listener;
    }

    public void setEpisodeList(ArrayList<Object> list) {
        mEpisodeList = list;
    }

    public ArrayList<Object> getEpisodeList() {
        return mEpisodeList;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String categoryId, String slug, String title) {
        mTitle = title;
        this.slug = slug;
        this.categoryId = categoryId;

        ODKLog.d(TAG, String.format("setTitle: %s/%s/%s", categoryId, slug, title));
    }

    public String getGUID() {
        return mVideoGUID;
    }

    public void setGUID(String guid) {
        mVideoGUID = guid;
    }

    public int getGUIDonPlaying() {
        return mGUIDonPlaying;
    }

    public void setGUIDonPlaying(int guid) {
        mGUIDonPlaying = guid;
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // The only caller passes an empty extension, so the type is inferred from the URI, e.g. a
        // path ending in .m3u8 gives HLS.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri) : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                // Segments are fetched through the metered factory; the manifest uses a separate
                // factory with no meter, so manifest requests do not count towards bandwidth
                // estimates.
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mMediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mMediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mMediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mMediaDataSourceFactory, new DefaultExtractorsFactory())
                        .createMediaSource(MediaItem.fromUri(uri));
            default:
                // Any type not in the four cases above fails here and reaches setPlayer's caller
                // as an IllegalStateException.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory reads local, asset and content URIs itself and hands http(s)
        // URIs to the HTTP factory built below.
        return new DefaultDataSourceFactory(mContext, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // A null meter sets no transfer listener, which is how the manifest factories stay
        // unmetered.
        return new DefaultHttpDataSource.Factory().setUserAgent(getUserAgent()).setTransferListener(bandwidthMeter);
    }

    private String getUserAgent() {
        String str = NetworkManager.GetUserAgentString(mContext);
        ODKLog.d(TAG, str);
        return str;
    }

    public void updateResumePosition() {
        if(mPlayer != null) {
            mResumeWindow = mPlayer.getCurrentWindowIndex();
            // Content positions can be negative around window starts, so the value is clamped to
            // 0.
            mResumePosition = Math.max(0, mPlayer.getContentPosition());
        }
    }

    public void clearResumePosition() {
        mResumeWindow = C.INDEX_UNSET;
        // Clearing the window alone is what setPlayer checks; the position is also reset so no
        // stale value is kept.
        mResumePosition = C.TIME_UNSET;
    }


    public void fireVideoAnalyzer(JSONObject obj) {
        if(obj==null)
            return;
        // Any running analyzer is stopped first, so at most one is attached at a time.
        stopVideoAnalyzer();
        SafeJSONObject analyzerInfo = new SafeJSONObject();
        analyzerInfo.copy(obj);
        mVideoAnalyzer = new VideoAnalyzer();
        // The analyzer gets whatever player exists now, which is null if initializePlayer has not
        // run.
        SimpleExoPlayer player = getPlayer();
        mVideoAnalyzer.fire(player, analyzerInfo);
    }

    public void stopVideoAnalyzer() {
        if(mVideoAnalyzer==null)
            return;
        mVideoAnalyzer.stop();
        mVideoAnalyzer=null;
    }

//    ==========================================================================================
//    Player.EventListener implementation
//    ==========================================================================================

    @Override
    public void onStatusUpdated() {
        // A Cast status change is converted by getStatus into an ExoPlayer state and goes through
        // the same path as local events, so buffering logs and listener callbacks work during
        // casting too.
        onPlayerStateChanged(true, getStatus());
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int newState) {
        // Repeated reports of the same state are ignored, so each branch runs once per transition.
        if (mStatus != newState) {
            mStatus = newState;
//            	STATE_IDLE = 1;	STATE_BUFFERING = 2;	STATE_READY = 3;	STATE_ENDED = 4;
            switch (mStatus) {
                case ExoPlayer.STATE_BUFFERING:
                    ODKLog.d(TAG, "BUFFERING");

                    // Only the first BUFFERING after a READY is timed; the flag is cleared so a
                    // later stall in the same period does not reset the start time.
                    if(canLogBuffering) {
                        canLogBuffering = false;
                        isComeOutBuffering = true;
                        logForBufferingTime = System.currentTimeMillis()/1000;
                    }
                    break;

                case ExoPlayer.STATE_ENDED:
                    ODKLog.d(TAG, "ENDED");
                    // Notify the listener on the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mVideoControllerListener != null)
                                mVideoControllerListener.onContentCompleted();
                        }
                    });
                    break;
                case ExoPlayer.STATE_IDLE:
                    ODKLog.d(TAG, "IDLE");
                    break;
                case ExoPlayer.STATE_READY:
                    ODKLog.d(TAG, "READY");
                    // Reaching READY means playback recovered, so any error countdown is stopped
                    // before it can report a timeout. The status interface must be set before this
                    // point, because it is called without a null check.
                    cancelStartCountDownTimer();
                    mNetworkStatusInterface.networkResume();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mVideoControllerListener != null)
                                mVideoControllerListener.onContentStarted();
                        }
                    });

                    if(isComeOutBuffering) {
                        // Whole seconds between entering and leaving the stall, e.g. BUFFERING at
                        // 1000 s and READY at 1003 s logs "3".
                        Integer bufferingTime = (int)(System.currentTimeMillis()/1000 - logForBufferingTime);
                        ODKLog.d(TAG, String.format("Buffered %d", bufferingTime));
                        AnalyticLog.getInstance().trackEvent(mContext, "VideoController", "BufferingDelayLog",
                                String.format("Video/%s", AnalyticLog.getInstance().getCategoryName(categoryId)), slug, bufferingTime.toString(), false
                                ,"Program/"+AnalyticLog.getInstance().currentCategory+"/"+AnalyticLog.getInstance().slug);
                    }
                    // Arms timing for the next stall and marks the current one as finished.
                    canLogBuffering = true;
                    isComeOutBuffering = false;
                    break;

                default:
                    ODKLog.d(TAG, "OTHER[" + mStatus + "]");
                    break;

            }

        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // Do nothing.
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        // Do nothing.
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Do nothing.
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Do nothing.
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The cast assumes every error reported here is an ExoPlaybackException.
        ExoPlaybackException e = (ExoPlaybackException) error;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            ODKLog.d(TAG, "error type = " + e.type);
            ODKLog.d(TAG, "exception = " + cause.getMessage());
        } else if (e.type == ExoPlaybackException.TYPE_SOURCE) {
            Exception cause = e.getSourceException();
            ODKLog.d(TAG, "error type = " + e.type);
            ODKLog.d(TAG, "exception = " + cause.getMessage());
        } else if (e.type == ExoPlaybackException.TYPE_UNEXPECTED) {
            Exception cause = e.getUnexpectedException();
            ODKLog.d(TAG, "error type = " + e.type);
            ODKLog.d(TAG, "exception = " + cause.getMessage());
        } else {
            ODKLog.d(TAG, "error type = " + e.type);
        }
        // Each error restarts the 15-second countdown; a later READY cancels it, otherwise
        // networkTimeOut fires.
        startCountDownTimer();
    }

    public void resetGetTime() {
    }

    /**
     * networkTimeOut is called when the error countdown finishes, and networkResume each time
     * playback becomes READY.
     */
    public interface NetworkStatusInterface {
        public void networkTimeOut();

        public void networkResume();
    }

    public void setNetworkTimeOutInterface(NetworkStatusInterface mnterface) {
        mNetworkStatusInterface = mnterface;
    }

    private void startCountDownTimer() {
        // Any earlier countdown is cancelled so that only one can fire networkTimeOut.
        cancelStartCountDownTimer();
        // Runs for 15000 ms with one-second ticks that do nothing; only onFinish matters.
        // CountDownTimer needs a looper on the calling thread.
        mCountDownTimer = new CountDownTimer(NETWORK_TIMEWOUT, 1000) {
            public void onTick(long millisUntilFinished) {
                // DoNothing...
            }
            public void onFinish() {
                mNetworkStatusInterface.networkTimeOut();
            }
        }.start();
    }

    private void cancelStartCountDownTimer() {
        // Safe to call when no countdown is running; clearing the field lets a new one start
        // later.
        if (mCountDownTimer == null) return;
        mCountDownTimer.cancel();
        mCountDownTimer = null;
    }

}
