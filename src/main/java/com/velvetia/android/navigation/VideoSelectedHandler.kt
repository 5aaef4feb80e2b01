/*
 * Video-selection callback that hands the chosen Video to openPlayer on the shared
 * NavHostController, with no navigation options added here.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController
import com.melleto.networkservice.model.Video

internal class VideoSelectedHandler(
    private val navController: NavHostController,
): Function1<Video, Unit> {
    override fun invoke(video: Video) {
        navController.openPlayer(video)
    }
}
