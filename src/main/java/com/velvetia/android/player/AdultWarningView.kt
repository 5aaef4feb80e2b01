/*
 * Full-screen age warning that inflates its layout, turns the agreement text into styled HTML and
 * forwards button taps to one listener. Back and leave both report onBackPressed, OK reports
 * onOkPressed, and tapping the agreement text opens the terms-of-use page.
 */
package com.velvetia.android.player

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velvetia.android.R

class AdultWarningView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflation must come first, because the click setup and the HTML step both look up children
     * of the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.adult_warning_view, this)
        this.setBackgroundResource(R.drawable.player_bg)
        setupClickListeners()
        setupHTMLText()
    }

    /**
     * While this is null, taps on the back, leave and OK buttons do nothing.
     */
    var listener: OnClickListener? = null

    interface OnClickListener {
        fun onBackPressed()
        fun onOkPressed()
    }

    /**
     * Takes the view's own listener type, so it overloads View.setOnClickListener rather than
     * replacing it.
     */
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    private fun setupClickListeners() {
        findViewById<ImageButton>(R.id.btn_adult_warning_view_back).run {
            setOnClickListener {
                listener?.onBackPressed()
            }
        }

        findViewById<Button>(R.id.btn_adult_warning_view_leave).run {
            setOnClickListener {
                listener?.onBackPressed()
            }
        }

        findViewById<Button>(R.id.btn_adult_warning_view_ok).run {
            setOnClickListener {
                listener?.onOkPressed()
            }
        }

        // The agreement text opens the terms-of-use URL from resources with an ACTION_VIEW intent,
        // started from this view's context.
        findViewById<TextView>(R.id.tv_adult_warning_view_agreement).run {
            setOnClickListener {
                val termsOfUseUrl = this@AdultWarningView.context.getString(R.string.terms_of_use_url)
                val termsOfUseIntent = Intent(Intent.ACTION_VIEW,
                        Uri.parse(termsOfUseUrl))

                this@AdultWarningView.context.startActivity(termsOfUseIntent)
            }
        }
    }

    /**
     * Reads the layout's text as an HTML source string and replaces it with the parsed result. It
     * uses legacy mode on Android N and later and the one-argument parse before that.
     */
    private fun setupHTMLText() {
        val agreementTextView = findViewById<TextView>(R.id.tv_adult_warning_view_agreement)
        val agreementHTML = agreementTextView.text.toString()

        findViewById<TextView>(R.id.tv_adult_warning_view_agreement).run {
            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(agreementHTML, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(agreementHTML)
            }
        }
    }
}
