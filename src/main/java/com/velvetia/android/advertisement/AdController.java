/*
 * Bridges the IMA SDK and a player that the listener drives. RequestAds must follow
 * setAdContainer, because the display container is built from whatever container is set at that
 * moment. The loader's loaded event supplies an AdsManager, which is initialised, and its LOADED
 * event then starts it. IMA registers its callbacks through addCallback, and the player methods
 * pass each ad step both to the listener and to those callbacks, which is how IMA learns of loads,
 * plays and pauses. Clear tears everything down, so a new request begins with no stale manager or
 * callbacks.
 */
package com.velvetia.android.advertisement;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.velvetia.android.common.ODKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs AdView's IMA requests, written from AdView: the ads loader -> ads manager flow of
 * google_ima/ImaVideoController, with the listener (AdView) as the ad player: IMA's loadAd, playAd,
 * pauseAd and stopAd reach it as onLoad(uri), onStart, onPause and onEnd, and AlertAdComplete tells
 * IMA the ad has ended. Every failure reaches the listener as error 1 (AdsActivity moves on with it).
 */
public class AdController implements VideoAdPlayer, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener {
    private static final String TAG = "AdController";
    private final Context context;
    private final AdControllerListener listener;
    private final ImaSdkFactory factory = ImaSdkFactory.getInstance();
    /**
     * The callbacks IMA registered through addCallback. Each reported state change goes to all of
     * them, and Clear empties the list.
     */
    private final List<VideoAdPlayerCallback> callbacks = new ArrayList<>();
    private FrameLayout container;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    /**
     * The ad IMA loaded most recently; AlertAdComplete reports this one as ended.
     */
    private AdMediaInfo adMediaInfo;
    /**
     * True after the first playAd of the current ad. loadAd resets it, so playAd can tell a fresh
     * start from a resume.
     */
    private boolean adStarted;

    public AdController(Context context, AdControllerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAdContainer(FrameLayout container) {
        this.container = container;
    }

    public void RequestAds(String url) {
        // The display container takes the container set at this moment, so setAdContainer has to
        // come first.
        AdDisplayContainer adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(container, this);
        adsLoader = factory.createAdsLoader(context, factory.createImaSdkSettings(), adDisplayContainer);
        adsLoader.addAdErrorListener(event -> {
            ODKLog.d(TAG, "loader error: " + event.getError().getMessage());
            listener.onError(1);
        });
        adsLoader.addAdsLoadedListener(this);
        AdsRequest request = factory.createAdsRequest();
        request.setAdTagUrl(url);
        // IMA reads the content position through this provider, asking the listener each time.
        request.setContentProgressProvider(listener::getContentProgress);
        adsLoader.requestAds(request);
    }

    /** Drops the current request and ads; the next RequestAds starts afresh. */
    public void Clear() {
        // The manager is destroyed before the loader is released. Both are then nulled, so Resume
        // and the LOADED branch do nothing until the next RequestAds.
        if (adsManager != null) adsManager.destroy();
        if (adsLoader != null) adsLoader.release();
        adsManager = null;
        adsLoader = null;
        // Dropping the callbacks means a later AlertAdComplete reaches none of the old manager's
        // registrations.
        callbacks.clear();
    }

    public void Resume() {
        if (adsManager != null) adsManager.resume();
    }

    /** The listener's playback of the ad reached its end. */
    public void AlertAdComplete() {
        // Loops over a copy, so a callback that adds or removes callbacks from onEnded cannot
        // disturb the loop.
        for (VideoAdPlayerCallback callback : new ArrayList<>(callbacks)) callback.onEnded(adMediaInfo);
    }

    @Override
    public void onAdsManagerLoaded(com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent event) {
        adsManager = event.getAdsManager();
        adsManager.addAdErrorListener(error -> {
            ODKLog.d(TAG, "manager error: " + error.getError().getMessage());
            listener.onError(1);
        });
        adsManager.addAdEventListener(this);
        // init begins loading the ads; the LOADED event that follows in onAdEvent is what calls
        // start.
        adsManager.init();
        listener.onInit();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            // Only LOADED acts on IMA itself. The other handled types go to the listener, and
            // every remaining event type is ignored.
            case LOADED: if (adsManager != null) adsManager.start(); break;
            case CLICKED: listener.onClicked(); break;
            case SKIPPED: listener.onSkip(); break;
            case CONTENT_PAUSE_REQUESTED: listener.onContentPause(); break;
            case CONTENT_RESUME_REQUESTED: listener.onContentResume(); break;
            case COMPLETED: listener.onCompleted(); break;
            case ALL_ADS_COMPLETED: listener.onAllCompleted(); break;
            default: break;
        }
    }

    @Override
    public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
        this.adMediaInfo = adMediaInfo;
        // A newly loaded ad counts as not started, so its first playAd calls onStart rather than
        // resuming.
        adStarted = false;
        // The listener gets the media URI to load into its own player before IMA's callbacks hear
        // onLoaded.
        listener.onLoad(adMediaInfo.getUrl());
        for (VideoAdPlayerCallback callback : callbacks) callback.onLoaded(adMediaInfo);
    }

    @Override
    public void playAd(AdMediaInfo adMediaInfo) {
        // A second playAd for the same ad resumes it rather than starting the page again.
        if (adStarted) {
            for (VideoAdPlayerCallback callback : callbacks) callback.onResume(adMediaInfo);
            return;
        }
        adStarted = true;
        listener.onStart();
        for (VideoAdPlayerCallback callback : callbacks) callback.onPlay(adMediaInfo);
    }

    @Override
    public void pauseAd(AdMediaInfo adMediaInfo) {
        listener.onPause();
        for (VideoAdPlayerCallback callback : callbacks) callback.onPause(adMediaInfo);
    }

    @Override
    public void stopAd(AdMediaInfo adMediaInfo) {
        listener.onEnd();
    }

    @Override
    public void release() {
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        // IMA polls the ad's progress from the listener, since the listener's player is the one
        // playing the ad.
        return listener.getAdProgess();
    }

    @Override
    public int getVolume() {
        return 100;
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        // An ArrayList keeps duplicates, so a callback added twice is told of each event twice.
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
    }
}
