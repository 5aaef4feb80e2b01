/*
 * Radio button that clears its indicator drawable every time it is attached to a window, so that
 * only its text and background remain.
 */
package com.velvetia.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

class ODKRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatRadioButton(context, attrs, defStyleAttr){

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        buttonDrawable = null
    }
}
