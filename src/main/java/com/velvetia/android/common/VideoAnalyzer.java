/*
 * Player.Listener that attaches to a player in fire and detaches in stop. While it is attached,
 * every playback state change and error is written to the debug log together with the string form
 * of info.
 */
package com.velvetia.android.common;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.velvetia.android.model.SafeJSONObject;

/**
 * Watches one playback for VideoController2.fireVideoAnalyzer, written from its callers: from fire
 * until stop it logs the player's state changes and errors with the analyzer info it was given.
 */
public class VideoAnalyzer implements Player.Listener {
    private static final String TAG = "VideoAnalyzer";
    private SimpleExoPlayer player;
    private SafeJSONObject info;

    public void fire(SimpleExoPlayer player, SafeJSONObject info) {
        this.player = player;
        this.info = info;
        // A null player still stores info, but nothing is listened to until a later fire brings a
        // player.
        if (player != null) player.addListener(this);
    }

    public void stop() {
        if (player != null) player.removeListener(this);
        // Calling stop before fire, or calling it twice, finds a null player and only clears the
        // field; info is kept.
        player = null;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        ODKLog.d(TAG, "state " + state + " " + info);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        ODKLog.d(TAG, "error " + error.getErrorCodeName() + " " + info);
    }
}
