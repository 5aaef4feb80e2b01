package com.velvetia.android.navigation

import androidx.navigation.w
import com.melleto.networkservice.model.Video

internal class VideoSelectedHandler(
    private val navController: w,
): Function1<Video, Unit> {
    /**
     * Every selected video goes to openPlayer with the captured controller, and nothing is
     * filtered here.
     */
    override fun invoke(video: Video) {
        openPlayer(
            navController = navController,
            video = video,
        )
    }
}
