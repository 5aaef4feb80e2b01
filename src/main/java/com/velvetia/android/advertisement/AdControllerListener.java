/*
 * Callback contract that AdController drives. The on* methods fire from IMA events and player
 * calls, while IMA polls the two progress getters. In the shown code, onError always receives 1.
 */
package com.velvetia.android.advertisement;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

/**
 * What an AdController tells the view that plays its ads (AdView), written from AdView: the ad's
 * media URI to load, its start, pause, end, click, skip and completion, the content pauses,
 * errors, and the ad's and the content's progress it asks for.
 */
public interface AdControllerListener {
    void onInit();
    void onLoad(String uri);
    void onStart();
    void onPause();
    void onEnd();
    void onClicked();
    void onSkip();
    void onContentPause();
    void onContentResume();
    void onCompleted();
    void onAllCompleted();
    void onError(int err);
    /**
     * Reached through AdController.getAdProgress whenever IMA polls the ad's playhead.
     */
    VideoProgressUpdate getAdProgess();
    VideoProgressUpdate getContentProgress();
}
