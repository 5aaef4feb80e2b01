/*
 * Expanded Cast controller screen that keeps the superclass's controls, slides its window in from
 * the top and out toward the bottom, and rescales the background image to fit inside its view
 * whenever the options menu is built. createIntent only names this class as the target and adds no
 * extras.
 */
package com.velvetia.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.transition.Slide
import android.view.Gravity
import android.view.Menu
import android.view.Window
import android.widget.ImageView
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.velvetia.android.R

class ExpandedChannelControlsActivity : ExpandedControllerActivity() {
  private val TAG = ExpandedChannelControlsActivity::class.java.simpleName

  companion object {
    fun createIntent(context: Context): Intent {
      val intent = Intent(context, ExpandedChannelControlsActivity::class.java)
      return intent
    }
  }

  /**
   * Fit-center scales the whole image into the view and keeps its aspect ratio, so no part is
   * cropped.
   */
  private fun fitBackgroundImage() {
    val backgroundImageView = findViewById<ImageView>(R.id.background_image_view)
    backgroundImageView.scaleType = ImageView.ScaleType.FIT_CENTER
  }

  override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
    super.onCreate(savedInstanceState, persistentState)
    val window = getWindow()
    window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
    window.enterTransition = Slide(Gravity.TOP)
    window.exitTransition = Slide(Gravity.BOTTOM)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    super.onCreateOptionsMenu(menu)

    // This runs on every options-menu creation, after the superclass has filled the menu.
    fitBackgroundImage()

    // Returning true lets the menu be shown.
    return true
  }
}
