/*
 * Provides a full-screen black overlay that inflates its layout into itself and fills its progress
 * text from an AdsGroupProgress.
 */
package com.velvetia.android.advertisement

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.velvetia.android.R
import com.velvetia.android.advertisement.mediation.AdsGroupProgress

class FullScreenAdProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as the root attaches the layout's views directly to this
        // ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.view_full_screen_ad_progress, this)
        val backgroundColor = ContextCompat.getColor(context, R.color.black)
        setBackgroundColor(backgroundColor)
    }

    fun setProgress(adsGroupProgress: AdsGroupProgress) {
        // The text view is looked up on every call rather than cached.
        val progressTextView = findViewById<TextView>(R.id.progress_text)
        // Both numbers are passed into the format resource as strings, progress first and then
        // pod.
        progressTextView.text = resources.getString(
            R.string.ad_progress_text,
            adsGroupProgress.progress.toString(),
            adsGroupProgress.pod.toString()
        )
    }
}
