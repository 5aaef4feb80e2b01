/*
 * Casts video to a Cast receiver through the AndroidX media router and the Google Play services
 * Cast API, using one shared instance. Init registers a router callback. Selecting a route builds
 * a GoogleApiClient, and connecting it launches the receiver app. A RemoteMediaPlayer then carries
 * load, play, pause, seek, volume and subtitle commands. Cast loads a stream whose custom data
 * holds the ids and a JSON show description, and GetPosition and route unselection turn that data
 * into continue-watching records. Two CastListener slots hear of connects and disconnects, and
 * several steps retry by posting delayed runnables to the main looper.
 */
package com.velvetia.android.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.velvetia.android.R;
import com.velvetia.android.UserPreferences;
import com.google.gson.Gson;
import com.velvetia.android.model.Show;
import com.velvetia.android.model.response.EpisodeDetailModel;
import com.velvetia.android.utils.AnalyticLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

import org.json.JSONObject;

/**
 * Created eagerly as a singleton; the private constructor leaves all setup to Init.
 */
public class CastController {
    /**
     * The same id builds the route selector category in Init and is passed to launchApplication in
     * onConnected, so the routes found and the app launched always refer to one receiver.
     */
    private static String CHROMECAST_APP_ID = "YOUR_CAST_APP_ID";
    private static CastController mInstance = new CastController();

    /**
     * Bounds that SetVolume clamps the device volume to after adding the step.
     */
    private static final double CAST_VOLUME_MAX = 1.0;
    private static final double CAST_VOLUME_MIN = 0.0;

    public static CastController getInstance() {
        return mInstance;
    }

    /**
     * Replaced by every Init and SetContext call; it is used for toasts, analytics events, the API
     * client builder and the subtitle text style.
     */
    Context context;
    CastDevice device;
    RemoteMediaPlayer remoteMediaPlayer;
    MediaRouter router;
    MediaRouteSelector selector;
    Cast.Listener listener;
    ConnectionCallbacks connectioncallback;
    ConnectionFailedListener failedlistener;
    GoogleApiClient apiClient;
    MyMediaRouterCallback routercallback;
    /**
     * Set by onRouteUnselected just before the stop request; the next application status change
     * then stops the app, drops the client and notifies both listeners.
     */
    boolean isstoprequest;
    boolean isconnected;
    /**
     * Wall-clock time in ms of the last history save attempt in GetPosition; it stays 0 until the
     * first call, which makes that first call save.
     */
    private long mSaveTime;
    /**
     * Guards Init so the router callback and the Cast listener are created and registered only
     * once per process.
     */
    boolean isinit = false;
    boolean waitingForReconnect;
    int trackId;
    /**
     * Index into tracks of the active subtitle; 0 is the empty subtitle entry.
     */
    int subtitleindex;
    String deviceName;
    /**
     * Number of routes added minus routes removed; it only decides when the first-added and
     * last-removed log lines are written.
     */
    int routecount;

    /**
     * castListener hears disconnects at once and connects as soon as the status request is sent;
     * castCtlListener hears disconnects after a delay in Disconnect and connects only when the
     * status request succeeds.
     */
    CastListener castListener;
    CastListener castCtlListener;

    int retryCount;

    private CastController() {
    }

    /**
     * Sets up discovery once; the route selector, router callback, Cast listener and connection
     * callbacks built here are reused for every session.
     */
    public void Init(Context context) {
        // Stored before the guard, so a repeated call still refreshes the context even though the
        // rest of setup is skipped.
        this.context = context;
        if(isinit)
            return;
        isinit = true;
        trackId = 0;
        routecount = 0;
        retryCount = 0;
        router = MediaRouter.getInstance(this.context.getApplicationContext());
        // Matches only routes that can run this receiver app; the selector is handed out through
        // GetSelector.
        selector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(CHROMECAST_APP_ID)).build();
        routercallback= new MyMediaRouterCallback();
        listener = new Cast.Listener() {
            @Override
            public void onVolumeChanged() {
            }


            @Override
            public void onApplicationStatusChanged() {
                // The status is read for logging only, and only while the client is connected or
                // connecting; any exception from the read is printed and ignored.
                if(apiClient!=null&&(apiClient.isConnected() || apiClient.isConnecting())) {
                    try {
                        ODKLog.d("CHROMECAST", "onApplicationStatusChanged: " + Cast.CastApi.getApplicationStatus(apiClient));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ODKLog.d("CHROMECAST", "onApplicationStatusChanged is null");
                }
                // A pending stop from onRouteUnselected is finished here: the app is stopped, the
                // client is released and both listeners are told.
                if(isstoprequest) {
                    try {
                        Cast.CastApi.stopApplication(apiClient);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dropping the client makes IsLaunched, GetPosition and the other getters fall
                    // back to their empty results.
                    apiClient = null;
                    if (castListener != null) castListener.OnDisconnected();
                    if (castCtlListener != null) castCtlListener.OnDisconnected();
                }
                // Cleared on every status change, so only the first change after a stop request
                // tears the session down.
                isstoprequest = false;
            }


            @Override
            public void onApplicationDisconnected(int statusCode) {
                ODKLog.d("CHROMECAST", "teardown");
                // When the receiver ends the app, the same teardown runs as for a failed
                // connection.
                Disconnect();
            }

        };
        connectioncallback = new ConnectionCallbacks();
        failedlistener = new ConnectionFailedListener();
        router.addCallback(selector, routercallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        isconnected = false;
        isstoprequest = false;
        islockseeker = true;
    }

    /**
     * Unselects the route, stops the app and disconnects the client when it is connected, then
     * notifies the listeners; apiClient itself is left set here.
     */
    private void Disconnect() {
        router.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
        if(apiClient !=null&& apiClient.isConnected()) {
            Cast.CastApi.stopApplication(apiClient);
            apiClient.disconnect();
        }
        if (castListener != null) {
            ODKLog.d("CHROMECAST", "DISCONNECTED CAST castListener");
            castListener.OnDisconnected();
        }
        // castCtlListener is told 1000 ms later on the main looper, so it always hears of the
        // disconnect after castListener does.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (castCtlListener != null) {
                    ODKLog.d("CHROMECAST", "DISCONNECTED CAST castCtlListener");
                    castCtlListener.OnDisconnected();
                }
            }
        }, 1000);
        ODKLog.d("CHROMECAST", "DISCONNECTED CAST");
    }

    public void SetContext(Context context) {
        this.context = context;
    }

    public MediaRouteSelector GetSelector() {
        return selector;
    }

    /**
     * A client that is still connecting also counts as launched.
     */
    public boolean IsLaunched() {
        if(apiClient==null) return false;
        return (apiClient.isConnected()||apiClient.isConnecting());
    }

    /**
     * Buffering and paused count as playing too; a missing player, a missing status or any
     * exception gives false.
     */
    public boolean IsPlaying() {
        if(remoteMediaPlayer==null) return false;
        try {
            MediaStatus status = remoteMediaPlayer.getMediaStatus();
            if(status==null) return false;
            return (status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) ||
                    (status.getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING)||
                    (status.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both ids must match the current custom data, ignoring case, so "AB12" matches "ab12". Null
     * custom data fails inside the try and yields false.
     */
    public Boolean IsCasted(String pguid,String guid) {
        if(IsLaunched()==false) return false;
        try {
            JSONObject obj = GetCustomData();
            if (obj.has("pguid")==false) return false;
            if (obj.has("guid")==false) return false;
            ODKLog.d("CastController","IsCasted = "+pguid+"/"+obj.getString("pguid"));
            ODKLog.d("CastController","IsCasted = "+guid+"/"+obj.getString("guid"));
            if(obj.getString("pguid").compareToIgnoreCase(pguid)==0&&
                    obj.getString("guid").compareToIgnoreCase(guid)==0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0, MediaStatus's unknown-state value, when there is no player or status; unlike
     * GetStatus it does not check the client.
     */
    public int GetPlayerState() {
        if(remoteMediaPlayer==null) return 0;
        try {
            MediaStatus status = remoteMediaPlayer.getMediaStatus();
            if(status==null) return 0;
            return status.getPlayerState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the JSON attached to the media by Cast, or null when there is no player or media, or
     * when the read throws.
     */
    public JSONObject GetCustomData() {
        if(remoteMediaPlayer==null) return null;
        try {
            MediaInfo media = remoteMediaPlayer.getMediaInfo();
            if (media == null) return null;
            return media.getCustomData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the player's estimated position in ms, or 0 without a client or player or when the
     * read throws; as a side effect it saves watch history.
     */
    public long GetPosition()
    {
        if(apiClient==null) return 0;
        if(remoteMediaPlayer==null) return 0;
        long position = 0;
        try {
            position = remoteMediaPlayer.getApproximateStreamPosition();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Saves the history at most once every 10,000 ms (1*10*1000). mSaveTime starts at 0, so
        // the first call saves, as the continue-watching record (in seconds) of the cast media's show.
        if(Math.abs(mSaveTime - System.currentTimeMillis())>1*10*1000) {
            try {
                String pguid = "";
                JSONObject json = GetCustomData();
                // A non-empty "guid" in the custom data is required before saving, but the record
                // itself uses the show from getShow. For example, a position of 125,400 ms and a
                // duration of 1,800,000 ms are stored as 125 and 1800 seconds.
                if(json!=null&&json.has("guid"))
                    pguid = json.getString("guid");
                if(pguid!=null&&!pguid.isEmpty()) {
                    ContinueWatchingManager.getInstance().recordWatchPoint(getShow(), (int) (GetEndPosition() / 1000), (int) (position / 1000));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The timer is reset even when nothing was saved or the save threw, so the next
            // attempt waits another 10 seconds.
            mSaveTime = System.currentTimeMillis();
        }
        return position;
    }

    /**
     * Stream duration in ms, as set by Cast from the duration argument times 1000; 0 without a
     * client or player or when the read throws.
     */
    public long GetEndPosition() {
        if(apiClient==null) return 0;
        if(remoteMediaPlayer==null) return 0;
        long position = 0;
        try {
            position = remoteMediaPlayer.getStreamDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return position;
    }

    /**
     * Seeks to the absolute offset in ms; it only logs and returns when the client or the player
     * is missing.
     */
    public void SetPosition(long offset)
    {
        ODKLog.d("CastController","SetPosition "+offset);
        if(apiClient==null) {
            ODKLog.d("CastController","fail2 SetPosition "+apiClient+"/"+islockseeker);
            return;
        }
        if(remoteMediaPlayer==null) {
            ODKLog.d("CastController","fail2 SetPosition "+remoteMediaPlayer);
            return;
        }
        try {
            remoteMediaPlayer.seek(apiClient, offset);
            WakeUpForPlus(offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an empty body; SetPosition and the load result callback call it with a position in ms.
     */
    public void WakeUpForPlus(final long offset) {
    }

    /**
     * Input entry for SetSubtitleTracks: contentId is appended to a fixed subtitle base path, and
     * name and locale become the track name and language. The class is non-static, so instances
     * come from obtainCastSubtitle.
     */
    public class CastSubtitle {
        public String name;
        public String contentId;
        public Locale locale;
    }

    /**
     * Same as GetPlayerState except that it also returns 0 when there is no client.
     */
    public int GetStatus() {
        if(apiClient==null) return 0;
        if(remoteMediaPlayer==null) return 0;
        MediaStatus status = null;
        try {
            status = remoteMediaPlayer.getMediaStatus();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        if(status==null) return 0;
        return status.getPlayerState();
    }

    /**
     * Set by SkipPreroll so that the next load autoplays even for members who do not pay; it is
     * cleared after a load is sent and by ResetSkippingPreroll.
     */
    boolean isSkipAds;

    public void SkipPreroll() {
        ODKLog.d("CASTPREROLL", "Set SKIP_ADS");
        isSkipAds = true;
    }

    public void ResetSkippingPreroll() {
        isSkipAds = false;
    }

    //PLAY/PAUSE
    public void Pause(final boolean play)
    {
        // When play is true this resumes playback, and when it is false it pauses; it needs a
        // connected client and a player.
        if(apiClient == null) return;
        if(!apiClient.isConnected()) return;
        if(remoteMediaPlayer == null) return;
        MediaStatus status;
        try {
            status = remoteMediaPlayer.getMediaStatus();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // While the receiver has reported no status yet, the call re-posts itself every 1000 ms
        // with no retry limit.
        if(status == null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    Pause(play);
                }
            } , 1000);
            return;
        }
        // The current custom data is sent with the command, so the receiver gets the same ids that
        // were loaded.
        JSONObject custom = GetCustomData();
        try {
            if (play) {
                // A command is sent only when the state differs, so repeated calls do not send
                // duplicate requests.
                if (status.getPlayerState() != MediaStatus.PLAYER_STATE_PLAYING) {
                    remoteMediaPlayer.play(apiClient, custom);
                }
            } else {
                if (status.getPlayerState() != MediaStatus.PLAYER_STATE_PAUSED) {
                    remoteMediaPlayer.pause(apiClient, custom);
                }
            }
        } catch (Exception e) {
            // A failed command shows the error toast and tears the whole session down.
            e.printStackTrace();
            ToastCompat.makeText(context, context.getString(R.string.chromecast_error), Toast.LENGTH_LONG).show();
            Disconnect();
        }
    }

    /**
     * Tracks whether the provider has a described route; the detection analytics event fires only
     * on a change from not ready to ready.
     */
    private boolean mChromecastReady = false;

    /**
     * Set true when Cast starts a new load and false when Cast finds the same media already
     * playing; SetPosition prints it in its log.
     */
    boolean islockseeker;

    /**
     * Loads a stream on the receiver and returns true on every path, including retries and load
     * errors. The show argument is a JSON string of an EpisodeDetailModel.
     */
    public boolean Cast(final Context context, final String url, final String title, final String guid, final String pguid, ArrayList<CastSubtitle> subtitles,final long duration,final String show)
    {
        // Without a connected client the call re-posts itself every 1000 ms, using the stored
        // context, until the connection is up.
        if(apiClient==null||apiClient.isConnected()==false) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Cast(CastController.this.context,url,title,guid,pguid,subtitles,duration, show);
                }
            } , 1000);
            return true;
        }

        // Kept so the status listener can name the URL when the receiver reports a load error.
        mVideoSrc = url;

        // The guid of the media already on the receiver; it stays empty when none is loaded or the
        // read throws.
        String oldguid="";
        try {
            MediaInfo media = remoteMediaPlayer.getMediaInfo();
            if (media != null) {
                JSONObject obj = media.getCustomData();
                if (obj != null && obj.has("guid")) {
                    oldguid = obj.getString("guid");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The track list is rebuilt before the early return below, so tracks always reflects the
        // latest subtitle list even when nothing is reloaded.
        SetSubtitleTracks(subtitles);
        if(oldguid!=null) {
            try {
                // The same guid that is already playing is not reloaded. The same guid that is
                // paused or buffering falls through and is loaded again.
                if (guid.compareTo(oldguid) == 0 && remoteMediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                    islockseeker = false;
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Reset to the empty subtitle, which matches the active track id sent with the load below.
        subtitleindex = 0;

        VideoController2.getInstance().pausePlayer(false);

        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);

        // These keys are what IsCasted, GetPosition, getShow and onRouteUnselected later read back
        // from the receiver's media info.
        JSONObject obj=new JSONObject();
        try {
            obj.put("guid",guid);
            obj.put("title",title);
            obj.put("pguid",pguid);
            obj.put("show",show);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The show is parsed from the same JSON now; on failure it is null, so getShow
            // rebuilds it from the custom data later.
            this.show = new Show(new Gson().fromJson(show, EpisodeDetailModel.class));
        } catch (Exception e) {
            e.printStackTrace();
            this.show = null;
        }

        // The duration comes in seconds and is stored in ms, so 2,700 becomes 2,700,000. The
        // content type marks the stream as HLS.
        final MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setContentType("video/vnd.apple.mpegurl")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(metadata)
                .setCustomData(obj)
                .setStreamDuration(duration*1000)
                .setMediaTracks(tracks)
                .build();

        try {
            islockseeker = true;
            long startPosition = 0;
            // Resumes from the saved watch point, which is kept in seconds: a point of 95 starts
            // the load at 95,000 ms.
            WatchPoint watchPoint =
                    ContinueWatchingManager.getInstance().getWatchPoint(guid);
            if (watchPoint != null) {
                startPosition = watchPoint.getPosition() * 1000L;
            }

            // Passed as the autoplay argument of load, so members who do not pay get the media
            // loaded without autoplay unless SkipPreroll was called.
            boolean doesPrerollContinue = (UserPreferences.getInstance().isPaidMember() || isSkipAds) ;

            PendingResult<MediaChannelResult> pending;
            // With tracks present, the first one, the empty subtitle with id 1, starts active,
            // along with the start position and the custom data. Without tracks, the short load is
            // used, which starts at the beginning.
            if (tracks.size() > 0) {
                pending = remoteMediaPlayer.load(apiClient, mediaInfo, doesPrerollContinue, startPosition, new long[] {tracks.get(0).getId()}, obj);
            } else {
                pending = remoteMediaPlayer.load(apiClient, mediaInfo, doesPrerollContinue);
            }

            final long resumePosition = startPosition;
            pending.setResultCallback(new ResultCallback<MediaChannelResult>() {
                @Override
                public void onResult(MediaChannelResult result)
                {

                    // The subtitle style is applied only after a successful load on a client that
                    // is still connected.
                    if (remoteMediaPlayer == null || !result.getStatus().isSuccess())
                        return;

                    if (apiClient == null || !apiClient.isConnected()) return;
                    try {
                        TextTrackStyle style = TextTrackStyle.fromSystemSettings(CastController.this.context);
                        // Adjusts the system caption style with generic font family 1 and a set
                        // background color before sending it to the receiver.
                        style.setFontGenericFamily(1);
                        style.setBackgroundColor(Color.parseColor("#99000000"));
                        remoteMediaPlayer.setTextTrackStyle(apiClient, style);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    WakeUpForPlus(resumePosition);
                }
            });

            // Cleared so that a SkipPreroll covers only one load; an exception thrown earlier in
            // this block skips the reset.
            isSkipAds = false;
        }
        catch (IllegalStateException e) {
            // Load errors are only logged; the method still returns true.
            Log.e("CHROMECAST","Problem occurred with media during loading", e);
        }
        catch (Exception e) {
            Log.e("CHROMECAST","Problem opening media during loading", e);
        }

        return true;
    }

    String mVideoSrc;
    public void SetListener(CastListener lisetener) {
        this.castListener = lisetener;
    }
    public void SetCtlListener(CastListener lisetener) {
        this.castCtlListener = lisetener;
    }

    /**
     * Adds half of volume to the current device level and clamps the result to 0.0 to 1.0. For
     * example, 0.6 with 0.5 gives 0.85, and 0.9 with 0.4 gives 1.1, clamped to 1.0.
     */
    public void SetVolume(double volume) {
        if (apiClient == null || !apiClient.isConnected()) return;
        try {
            double current = Cast.CastApi.getVolume(apiClient);
            current += volume / 2.0d;
            if (current < CAST_VOLUME_MIN) {
                current = CAST_VOLUME_MIN;
            }
            if (current > CAST_VOLUME_MAX) {
                current = CAST_VOLUME_MAX;
            }
            Cast.CastApi.setVolume(apiClient, current);

            // The saved level is restored by onConnected on the next session.
            UserPreferences.getInstance().setCastVolume((float) current);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the name of the selected route from the router, not the deviceName field.
     */
    public String GetDeviceName() {
        return router.getSelectedRoute().getName();
    }

    /**
     * index points into tracks, with 0 as the empty subtitle, and only works while the media is
     * playing or paused. With three tracks, indexes 0 to 2 are allowed, and index 2 activates
     * track id 3.
     */
    public boolean SetSubtitle(int index) {
        try {
            if(apiClient==null||apiClient.isConnected()==false) return false;
            if(tracks==null||tracks.size()<index+1) return false;
            if(remoteMediaPlayer==null) return false;
            if(remoteMediaPlayer.getMediaStatus().getPlayerState()==MediaStatus.PLAYER_STATE_PLAYING||
                    remoteMediaPlayer.getMediaStatus().getPlayerState()==MediaStatus.PLAYER_STATE_PAUSED) {

            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The index is stored before the request is sent.
        subtitleindex = index;
        try {
            remoteMediaPlayer.setActiveMediaTracks(apiClient, new long[] {tracks.get(subtitleindex).getId()});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public int GetSubtitle() {
        return subtitleindex;
    }

    ArrayList<MediaTrack> tracks;
    /**
     * Builds a new list whose entry 0 is an empty VTT track with id 1; subtitle i gets id i+2, so
     * list index k holds id k+1. Two subtitles give ids 1, 2 and 3.
     */
    public void SetSubtitleTracks(ArrayList<CastSubtitle> subtitles) {
        tracks = new ArrayList<MediaTrack>();
        
        trackId++;
        MediaTrack englishSubtitle = new MediaTrack.Builder(1,MediaTrack.TYPE_TEXT)
                .setName("Subtitle none")
                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                .setContentId("https://media.example/subtitles/vtt/empty.vtt")
                .setContentType("text/vtt")
                .setLanguage(Locale.KOREAN)
                .build();
        tracks.add(englishSubtitle);

        for(int i=0;i<subtitles.size();i++)
        {
            trackId++;
            String contId = "https://media.example/subtitles/vtt/"+subtitles.get(i).contentId;
            // track id 1 is the empty subtitle, real subtitles start at 2
            int subtitleTrackId = i + 2;
            ODKLog.d("CHROMECAST", "SUBTITLE: ("+subtitleTrackId+")"+contId+">>"+subtitles.get(i));
            MediaTrack englishSubtitle1 = new MediaTrack.Builder(subtitleTrackId,MediaTrack.TYPE_TEXT)
                    .setName(subtitles.get(i).name)
                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                    .setContentId(contId)
                    .setContentType("text/vtt")
                    .setLanguage(subtitles.get(i).locale)
                    .build();
            tracks.add(englishSubtitle1);
        }
    }

    /**
     * Needed because CastSubtitle is an inner class tied to an outer instance.
     */
    public CastSubtitle obtainCastSubtitle() {
        return new CastSubtitle();
    }

    /**
     * Reacts to route discovery and selection: selecting a route opens a Cast session and
     * unselecting it records history and stops playback.
     */
    private class MyMediaRouterCallback extends MediaRouter.Callback {
        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderChanged(router, provider);
            List<MediaRouter.RouteInfo> routes = provider.getRoutes();
            if (routes == null) return;
            if (routes.size() > 0 && routes.get(0).getDescription() != null) {
                if(mChromecastReady==false) {
                    mChromecastReady = true;
                    ODKLog.d("CHROMECAST","Ready");
                    AnalyticLog.getInstance().trackEvent(context,"chromecast_detected","chromecast","", "chromecast_detected","",false,"");
                }
            } else {
                mChromecastReady = false;
                ODKLog.d("CHROMECAST","No Ready");
            }
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            // Only the first route added and the last route removed are logged.
            routecount++;
            if (routecount == 1) {
                ODKLog.v("CHROMECAST", "ADDED");
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            routecount--;
            if (routecount == 0) {
                ODKLog.v("CHROMECAST", "REMOVED");
            }
        }


        @Override
        public void onRouteSelected(final MediaRouter router, final MediaRouter.RouteInfo info) {
            super.onRouteSelected(router, info);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    device = CastDevice.getFromBundle(CastController.this.router.getSelectedRoute().getExtras());
                    // A route without a Cast device shows the error toast and is unselected.
                    if (device == null) {
                        ToastCompat.makeText(context, context.getString(R.string.chromecast_error), Toast.LENGTH_LONG).show();
                        router.unselect(MediaRouter.UNSELECT_REASON_UNKNOWN);
                        return;
                    }
                    if (device != null) {
                        try {
                            deviceName = device.getFriendlyName();
                        } catch (Exception e) {
                            e.printStackTrace();
                            deviceName = "Chromecast";
                        }
                    } else {
                        deviceName = "Chromecast";
                    }

                    ODKLog.v("CHROMECAST", "SELECTED "+device+" + "+listener);
                    // The shared Cast listener receives status changes and app disconnects for
                    // this session.
                    Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(device, listener).setVerboseLoggingEnabled(true);
                    apiClient = new GoogleApiClient.Builder(context).addApi(Cast.API, apiOptionsBuilder.build())
                            .addConnectionCallbacks(connectioncallback)
                            .addOnConnectionFailedListener(failedlistener)
                            .build();

                    ODKLog.v("CHROMECAST","API CLIENT CONNECT ");
                    // Connecting runs asynchronously; onConnected then launches the receiver app.
                    apiClient.connect();

                    //Initialize RemoteMediaPlayer instance
                    remoteMediaPlayer = new RemoteMediaPlayer();
                    remoteMediaPlayer.setOnStatusUpdatedListener(VideoController2.getInstance());
                    remoteMediaPlayer.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
                        @Override
                        public void onMetadataUpdated() {
                            try {
                                MediaInfo mediaInfo = remoteMediaPlayer.getMediaInfo();
                                if (mediaInfo == null) {
                                    ODKLog.d("CHROMECAST", "onMetadataUpdated is null");
                                } else {
                                    mediaInfo.getMetadata();
                                    ODKLog.d("CHROMECAST", "onMetadataUpdated "+remoteMediaPlayer.getMediaStatus().getIdleReason());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // This status listener passes each update on to the video controller, logs, and
                    // records a load failure with the last URL sent by Cast.
                    remoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {

                        @Override
                        public void onStatusUpdated() {

                            VideoController2.getInstance().onStatusUpdated();
                            ODKLog.d("CHROMECAST", "OnStatusUpdatedListener");

                            if(remoteMediaPlayer==null) return;
                            MediaStatus status = null;
                            try {
                                status = remoteMediaPlayer.getMediaStatus();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if(status==null) return;

                            int idleReason = status.getIdleReason();
                            // Only the error idle reason is reported; other idle reasons only pass
                            // through to the video controller.
                            if (idleReason == MediaStatus.IDLE_REASON_ERROR) {
                                LogController.getInstance().Chromecast("Failed to load a video (" + mVideoSrc + ")");
                            }
                        }
                    });
                }
            }, 1000);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            super.onRouteUnselected(router, info);
            ODKLog.v("CHROMECAST", "STOP CASTING");

            long play = CastController.getInstance().GetPosition()/1000;
            long end = CastController.getInstance().GetEndPosition()/1000;

            Show show = CastController.getInstance().getShow();
            if (show != null) {
                ContinueWatchingManager.getInstance().recordWatchPoint(show, (int) end, (int) play);
            }

            if(apiClient==null) return;
            {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("guid","");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set before the stop request so that the resulting application status change
                // finishes the teardown.
                isstoprequest = true;
                try {
                    remoteMediaPlayer.stop(apiClient,obj);
                } catch (Exception e) {
                    if (apiClient.isConnected()) {
                        Cast.CastApi.stopApplication(apiClient);
                        apiClient = null;
                    }
                    if (castListener != null) {
                        castListener.OnDisconnected();
                    }
                    if (castCtlListener != null) {
                        castCtlListener.OnDisconnected();
                    }
                    isstoprequest = false;
                }

            }
        }

    }

    /**
     * Drives the session once the client connects: it launches the receiver app, wires the media
     * channel and requests the first status.
     */
    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(Bundle hint) {
            ODKLog.d("CHROMECAST","CRC CONNECTED: "+hint);
            if(apiClient==null) return;
            try {
                LaunchOptions options = new LaunchOptions();
                // A receiver already running this app is joined rather than restarted.
                options.setRelaunchIfRunning(false);
                Cast.CastApi.launchApplication(apiClient, CHROMECAST_APP_ID, options).setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
                    @Override
                    public void onResult(Cast.ApplicationConnectionResult result) {
                        Status status = result.getStatus();
                        ODKLog.d("CHROMECAST","Launched: "+status.getStatusMessage());
                        if (status.isSuccess()) {
                            ApplicationMetadata applicationMetadata = result.getApplicationMetadata();
                            String sessionId = result.getSessionId();
                            String applicationStatus = result.getApplicationStatus();
                            boolean wasLaunched = result.getWasLaunched();
                            ODKLog.d("CHROMECAST","applicationMetadata: "+applicationMetadata);
                            ODKLog.d("CHROMECAST","sessionId: "+sessionId);
                            ODKLog.d("CHROMECAST","applicationStatus: "+applicationStatus);
                            ODKLog.d("CHROMECAST","wasLaunched: "+wasLaunched);

                            // The client may have been dropped by a suspension or unselection
                            // while the launch was pending.
                            if (apiClient == null) {
                                return;
                            }

                            isconnected = true;
                            // The event is labeled with the current program category and slug when
                            // a category is set, otherwise with "Home".
                            AnalyticLog.getInstance().trackEvent(context,"chromecast_connected","chromecast",AnalyticLog.getInstance().currentCategory!=null?("Program/"+AnalyticLog.getInstance().currentCategory):"Home", "chromecast_connected","",false,AnalyticLog.getInstance().currentCategory!=null?("Program/"+AnalyticLog.getInstance().currentCategory+"/"+AnalyticLog.getInstance().slug):"");

                            try {
                                // Registers the player on its namespace so receiver messages reach
                                // it; the load, status and track calls depend on this channel.
                                Cast.CastApi.setMessageReceivedCallbacks(apiClient,
                                        remoteMediaPlayer.getNamespace(),
                                        remoteMediaPlayer);
                            } catch (Exception e) {
                                Log.e("CHROMECAST", "Exception while creating media channel", e);
                            }

                            RequestStatus();

                            try {
                                // Restores the level last saved by SetVolume.
                                Cast.CastApi.setVolume(apiClient, UserPreferences.getInstance().getCastVolume());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("CHROMECAST","connected fail");
                        }
                    }
                });

            } catch (Exception e) {
                Log.e("CHROMECAST","Failed to launch application", e);
            }

        }

        @Override
        public void onConnectionSuspended(int cause) {
            if(apiClient == null) return;
            waitingForReconnect = true;
            ODKLog.d("CHROMECAST", "Connection Suspended");
            router.unselect(MediaRouter.UNSELECT_REASON_UNKNOWN);
            apiClient = null;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (castListener != null) {
                        castListener.OnDisconnected();
                    }
                    if (castCtlListener != null) {
                        castCtlListener.OnDisconnected();
                    }
                }
            } , 2000);
        }

        /**
         * Polls every 200 ms until the client is connected. castListener is told as soon as the
         * request is sent or fails to send, and castCtlListener only on a successful reply.
         */
        private void RequestStatus() {
            if(apiClient==null || apiClient.isConnected()==false) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RequestStatus();
                    }
                }, 200);
                return;
            }
            try {
                remoteMediaPlayer.requestStatus(apiClient).setResultCallback(new ResultCallback<MediaChannelResult>() {
                    @Override
                    public void onResult(MediaChannelResult result) {
                        ODKLog.d("CHROMECAST", "Request CustomData: "+result.getCustomData());
                        Status status = result.getStatus();
                        if (!status.isSuccess()) {
                            Log.e("CHROMECAST","Failed to request status.");
                            return;
                        }
                        if (castCtlListener != null) {
                            castCtlListener.OnConnected();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    throw new Exception(e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (castListener != null) {
                castListener.OnConnected();
            }
        }
    }

    public interface CastListener {
        void OnConnected();
        void OnDisconnected();
    }

    private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            ODKLog.d("CHROMECAST","CONNECTION FAIL:"+result);
            result.getErrorCode();

            Disconnect();
        }
    }

    /**
     * Set by Cast or rebuilt by getShow; GetPosition and onRouteUnselected use it for history
     * records.
     */
    Show show;
    /**
     * Cached. When empty, it is rebuilt from the "show" key of the current custom data, and
     * any failure leaves it null.
     */
    public Show getShow() {
        if(show==null) {
            try {
                JSONObject obj = GetCustomData();
                String showstr = obj.getString("show");
                ODKLog.d("CW","restore "+showstr);
                show = new Show(new Gson().fromJson(showstr, EpisodeDetailModel.class));
            } catch (Exception e) {
                e.printStackTrace();
                show = null;
            }

        }
        return show;
    }

    /**
     * Joins the numbers with colons: [1, 3, 4] becomes "1:3:4", and an empty list becomes "".
     */
    private String ArrayToString(ArrayList<Integer> seasons) {
        String ret = "";
        for(int i=0;i<seasons.size();i++) {
            if(!ret.isEmpty())
                ret+=":";
            ret+=Integer.toString(seasons.get(i));
        }
        return ret;
    }

    /**
     * The reverse of ArrayToString: "1:3" becomes [1, 3] and "" becomes an empty list; a piece
     * that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    private ArrayList<Integer> StringToArray(String seasonarrayints) {
        ArrayList<Integer> ret = new ArrayList<Integer>();
        if(seasonarrayints.isEmpty()) return ret;
        String[] seasonarray = seasonarrayints.split(":");
        for(String seasonstr:seasonarray) {
            ret.add(Integer.valueOf(seasonstr));
        }
        return ret;
    }

}
