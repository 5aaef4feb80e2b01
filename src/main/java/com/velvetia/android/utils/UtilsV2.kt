/*
 * Both calls go through the window's WindowInsetsControllerCompat, so they behave the same on
 * older and newer Android versions.
 */
package com.velvetia.android.utils

import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** The older stack's full-screen switches: hide or show the status and navigation bars of a window. */
object UtilsV2 {
    fun hideSystemUI(window: Window) {
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // A swipe shows the bars briefly, and they then hide again on their own.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun showSystemUI(window: Window) =
        WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
}
