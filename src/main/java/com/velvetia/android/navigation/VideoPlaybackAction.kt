package com.velvetia.android.navigation

import androidx.navigation.w
import com.melleto.networkservice.model.Video

class VideoPlaybackAction(private val navController: w) : (Video) -> Unit {
    override fun invoke(video: Video) {
        return playVideo(video = video)
    }

    fun playVideo(video: Video) {
        navController.V()
        openPlayer(navController = navController, videoData = video)
    }
}
