/*
 * Pops the current entry, then passes the video to navController.openPlayer, so whatever
 * openPlayer opens sits where the popped entry was.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController
import com.melleto.networkservice.model.Video

class VideoPlaybackAction(private val navController: NavHostController) : (Video) -> Unit {
    override fun invoke(video: Video) {
        return playVideo(video = video)
    }

    fun playVideo(video: Video) {
        navController.popBackStack()
        navController.openPlayer(video)
    }
}
