/*
 * Shows the Cast expanded media controls with a media route button in the menu and a background
 * image scaled to fit, and keeps the status and navigation bars hidden. Each resume installs a
 * listener on the window's decor view that calls hideSystemUI whenever the bars come back. From
 * API 30 the window insets listener is used; older versions use the system UI visibility listener
 * instead.
 */
package com.velvetia.android.activity

import android.os.Build
import android.view.Menu
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.widget.ImageView

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.velvetia.android.R
import com.velvetia.android.common.ODKLog
import com.velvetia.android.utils.UtilsV2

class ExpandedControlsActivity : ExpandedControllerActivity() {
    private val tag = javaClass.simpleName

    override fun onResume() {
        super.onResume()
        // Registered on each resume. Each setter replaces the decor view's one listener, so
        // repeated resumes do not stack listeners.
        setSystemUiVisibilityChangeListener()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.expanded_controller, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_items)
        // Runs after the menu is inflated, so background_image_view must already be in the
        // activity's content.
        setBackgroundImageScaleType(ImageView.ScaleType.FIT_CENTER)
        return true
    }

    private fun setBackgroundImageScaleType(scaleType: ImageView.ScaleType?) {
        // The result goes into a non-null ImageView, so a missing view id throws here.
        val imageView: ImageView = findViewById<ImageView>(R.id.background_image_view)
        imageView.scaleType = scaleType
    }

    private fun setSystemUiVisibilityChangeListener() {
        val window: Window = window
        val decorView: View = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val onApplyWindowInsetsListener = View.OnApplyWindowInsetsListener { view: View, insets: WindowInsets ->
                val defaultInsets: WindowInsets = view.onApplyWindowInsets(insets)
                // Bars are hidden again only when the insets report the combined status and
                // navigation bar mask as visible.
                if (defaultInsets.isVisible(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())) {
                    hideSystemUI()
                }
                // Returns the insets the view already applied, so normal inset handling goes on.
                defaultInsets
            }
            decorView.setOnApplyWindowInsetsListener(onApplyWindowInsetsListener)
        } else {
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                ODKLog.d(tag, "visibility => $visibility")
                // The infix and binds tighter than ==. The mask is tested against 0: a visibility
                // of 0 gives 0 == 0 and hides the bars, while a value with the fullscreen bit (4)
                // set gives 4 and leaves them.
                if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == View.SYSTEM_UI_FLAG_VISIBLE) {
                    ODKLog.d(tag, "The system bars are visible")
                    hideSystemUI()
                }
            }
        }
    }

    private fun hideSystemUI() {
        ODKLog.d(tag, "hideSystemUI")
        UtilsV2.hideSystemUI(window);
    }
}
