/*
 * Full-screen error panel that inflates its own layout, starts on a white background and passes
 * taps on its retry button to an optional listener. Callers pick the message with setErrorType or
 * setErrorCode, and both rewrite the same title view.
 */
package com.velvetia.android.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.velvetia.android.R

class ErrorView : ConstraintLayout {
    interface OnClickListener{
        fun onRefreshPressed()
    }

    enum class ErrorType {
        PAGE_LOADING,
        VIDEO_LOADING
    }

    /**
     * Nullable, so retry taps made before a listener is set are ignored.
     */
    var listener: OnClickListener? = null

    constructor(context: Context):super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    private fun initialize() {
        LayoutInflater.from(context).inflate(R.layout.error_view, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        setupClickListener()
    }

    /**
     * Takes this class's own listener type, which is separate from View's click listener.
     */
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun setErrorType(errorType: ErrorType) {
        val title = findViewById<ODKTextView>(R.id.tv_loading_error_view_title)
        // Only VIDEO_LOADING changes the background, to black; PAGE_LOADING leaves the current
        // color. The video message is formatted with the code "0".
        title.text = when (errorType) {
            ErrorType.PAGE_LOADING -> resources.getText(R.string.error_loading_program)
            ErrorType.VIDEO_LOADING -> {
                setBackgroundColor(ContextCompat.getColor(context, R.color.black))
                resources.getString(R.string.error_video, "0")
            }
        }
    }

    /**
     * Replaces the title with the error_video message filled in with the given code and turns it
     * light gray, leaving the background unchanged.
     */
    fun setErrorCode(code: String) {
        val title = findViewById<ODKTextView>(R.id.tv_loading_error_view_title)
        title.setTextColor(ContextCompat.getColor(context, R.color.light_gray80))

        val title1 = findViewById<ODKTextView>(R.id.tv_loading_error_view_title)
        title1.text = resources.getString(R.string.error_video, code)
    }

    private fun setupClickListener() {
        val btnRetry = findViewById<Button>(R.id.btn_loading_error_view_retry)
        btnRetry.setOnClickListener {
            listener?.onRefreshPressed()
        }
    }
}
