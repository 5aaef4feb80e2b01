/*
 * Wraps a Button and a ProgressBar in one FrameLayout so the button can swap its label for a
 * spinner. XML attributes from the ODKButton styleable are copied onto the inner views during
 * init. The text is also kept in buttonText, which lets isLoading clear the label and later put it
 * back. Enabled state and click listeners set on the wrapper are passed on to the inner Button.
 */
package com.velvetia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.velvetia.android.R

class ODKButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val button: Button
    private val circularProgress: ProgressBar
    /**
     * Last text set through XML or setButtonText; isLoading restores the label from this copy.
     */
    private var buttonText: String? = null

    init {
        ConstraintLayout.inflate(context, R.layout.layout_button, this)

        button = findViewById(R.id.btn_odk_button)
        circularProgress = findViewById(R.id.pb_loading_odk_button)

        // The TypedArray must be recycled, so the finally block frees it even if reading an
        // attribute throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.ODKButton, 0, 0).apply {
            try {
                buttonText = getString(R.styleable.ODKButton_android_text)
                button.text = buttonText

                // Background, spinner drawable and text colour are only replaced when the
                // attribute is present, so the inner layout's own defaults stay in place
                // otherwise.
                getDrawable(R.styleable.ODKButton_android_background)?.also {
                    button.background = it
                }
                getDrawable(R.styleable.ODKButton_indeterminateDrawable)?.also {
                    circularProgress.indeterminateDrawable = it
                }
                getColorStateList(R.styleable.ODKButton_android_textColor)?.also {
                    button.setTextColor(it)
                }
                // Each unset drawable attribute comes back null, which leaves that side of the
                // button without a compound drawable.
                button.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.styleable.ODKButton_android_drawableStart),
                        getDrawable(R.styleable.ODKButton_android_drawableTop),
                        getDrawable(R.styleable.ODKButton_android_drawableEnd),
                        getDrawable(R.styleable.ODKButton_android_drawableBottom))

            } finally {
                recycle()
            }
        }
    }

    fun setButtonText(text: String?) {
        buttonText = text
        button.text = text
    }

    fun setButtonText(stringRes: Int) {
        // Resolves the resource at once, so buttonText holds the string and not the id.
        buttonText = resources.getString(stringRes)
        button.text = buttonText
    }

    var isLoading: Boolean = false
    set(value) {
        field = value
        // For example, "Log in" becomes an empty label while loading is true and is shown again
        // when it goes back to false.
        if (value) button.text = "" else button.text = buttonText
        circularProgress.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The wrapper and the inner Button must agree, because the inner Button is the view that
        // actually receives touches.
        button.isEnabled = enabled
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        // The listener goes on the inner Button, which handles the clicks, so the wrapper never
        // gets one itself.
        button.setOnClickListener(onClickListener)
    }
}
