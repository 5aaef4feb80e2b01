/*
 * Inflates a preview layout into this ConstraintLayout, loads the image at imagePath into its
 * background view with Picasso, and forwards taps on the back and play buttons to an optional
 * listener. All setup runs once in init, so imagePath must be given at construction. The listener
 * is only read when a button is tapped, so it can be set later.
 */
package com.velvetia.android.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velvetia.android.R
import com.velvetia.android.common.ODKLog
import com.squareup.picasso.Picasso

class PreviewView @JvmOverloads constructor(private var imagePath: String? = null,
                                            context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int? = 0)
    : ConstraintLayout(context, attrs, defStyleAttr ?: 0)  {

    private val tag = javaClass.simpleName

    var background : ImageView

    var listener: OnClickListener? = null

    init {
        // Inflating must come first, since every findViewById below looks up views from this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.content_player_preview_view, this)
        background = findViewById(R.id.iv_content_player_preview_background)
        loadPreview()
        setupClickListeners()
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    private fun loadPreview() {
        // An empty or null path is only logged; the load below still runs.
        if (imagePath.isNullOrEmpty()) ODKLog.w(tag, "image path is null or empty. Did you pass it through constructor?")
        Picasso.get().load(imagePath).into(background)
    }

    private fun setupClickListeners() {
        val btnBack = findViewById<ImageButton>(R.id.btn_content_player_preview_back)
        // The safe call means taps made before a listener is set do nothing.
        btnBack.setOnClickListener { listener?.onBackPressed() }

        val btnPlay = findViewById<ImageButton>(R.id.btn_content_player_preview_play)
        btnPlay.setOnClickListener { listener?.onPlayPressed() }
    }

    interface OnClickListener {
        fun onBackPressed()
        fun onPlayPressed()
    }
}
