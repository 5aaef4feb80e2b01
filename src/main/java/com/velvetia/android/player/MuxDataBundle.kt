/*
 * Bundles screen, player view, viewer and video details into one value; the nested enum's
 * constants print in lowercase, matching the strings listed beside contentType.
 */
package com.velvetia.android.player

import android.graphics.Point
import android.view.View
import java.util.Locale

data class MuxDataBundle(
    val screenSize: Point,
    val playerView: View,
    val viewerUserId: String,
    val userType: String,
    val contentType: String, // movie, clip, trailer, episode
    val playerInitTime: Long,
    // Video fields
    val slug: String,
    val title: String,
    val programName: String,
    val duration: Long,
    val streamType: String,
    val contentProvider: String
) {
    enum class ContentType {
        MOVIE,
        CLIP,
        TRAILER,
        EPISODE;

        /**
         * Lowercases with a fixed locale, so EPISODE always becomes "episode" whatever the device
         * language.
         */
        override fun toString(): String {
            return super.toString().lowercase(Locale.US)
        }
    }
}
