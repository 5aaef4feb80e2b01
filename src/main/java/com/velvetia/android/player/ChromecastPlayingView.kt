/*
 * Cast-status view that shows a status text over a thumbnail loaded from a URL.
 */
package com.velvetia.android.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velvetia.android.R
import com.squareup.picasso.Picasso

class ChromecastPlayingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Must stay above the property initializers, because Kotlin runs them in declaration order and
     * findViewById needs the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.chromecast_playing_view, this)
    }

    private val imageView: ImageView = findViewById(R.id.iv_chromecast_thumbnail)
    private val overlayView: View = findViewById(R.id.view_chromecast_thumbnail_overlay)
    private val textView: TextView = findViewById(R.id.tv_chromecast_status)

    fun setText(text: String) {
        textView.text = text
    }

    fun setThumbnailUrl(url: String) {
        // Picasso fetches the image asynchronously and sets it on the thumbnail view when it
        // arrives.
        Picasso.get().load(url).into(imageView)
    }
}
