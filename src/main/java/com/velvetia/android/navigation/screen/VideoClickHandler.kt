/*
 * Wraps a Video callback so that both invoke and onVideoClick pass the video straight to it.
 */
package com.velvetia.android.navigation.screen

import com.melleto.networkservice.model.Video

class VideoClickHandler(private val callback: (Video) -> Unit) : Function1<Video, Unit> {
    fun onVideoClick(video: Video) {
        callback.invoke(video)
    }

    override fun invoke(video: Video) {
        onVideoClick(video)
    }
}
