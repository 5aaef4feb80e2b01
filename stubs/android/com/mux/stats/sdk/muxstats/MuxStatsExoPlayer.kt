// Stand-in for Mux's ExoPlayer monitor, which no registry here serves: holds the view's data and sends nothing.
package com.mux.stats.sdk.muxstats

import android.content.Context
import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData

class MuxStatsExoPlayer(
    context: Context,
    private var player: ExoPlayer?,
    val playerName: String,
    val customerPlayerData: CustomerPlayerData,
    val customerVideoData: CustomerVideoData
) {
    private var width = 0
    private var height = 0
    private var playerView: View? = null
    private var streamType = -1

    fun setScreenSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun setPlayerView(view: View?) {
        playerView = view
    }

    fun setStreamType(type: Int) {
        streamType = type
    }

    /**
     * Only drops the two references; there is no monitoring to stop here, unlike Mux's release.
     */
    fun release() {
        player = null
        playerView = null
    }
}
