/*
 * Supplies the analytics library with the playback position, read from VideoController in seconds
 * and truncated to Int, and reports an empty bitrate.
 */
package com.velvetia.android.utils.analytics

import com.cytarix.analytics.VideoPlayerHandler
import com.velvetia.android.common.ODKLog
import com.velvetia.android.common.VideoController

class KCPVideoPlayerHandler : VideoPlayerHandler {
    private val tag = javaClass.simpleName
    override fun getPlaybackPosition(): Int {
        return (VideoController.positionInSec).toInt().apply {
            ODKLog.d(tag, "<KCP> getPlaybackPosition [$this]")
        }
    }

    override fun getBitrate(): String {
        return ""
    }
}
