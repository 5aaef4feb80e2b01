/*
 * Inflates a layout holding a title, an icon and a time label into this frame, and fills them from
 * a gesture resource supplied by the player view model. Showing and hiding only toggle the inner
 * container, so the frame itself stays in the hierarchy and keeps its own size. updateView can be
 * called while the container is hidden, and the next showUI reveals whatever was set last.
 */
package com.velvetia.android.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.velvetia.android.R
import com.velvetia.android.common.ODKTextView
import com.velvetia.android.viewmodels.ContentPlayerViewModel

class PlayerGestureControllerView : FrameLayout {
    private val uiContainer: ViewGroup
    private val titleTextView: ODKTextView
    private val imageView: ImageView
    private val timeTextView: ODKTextView

    /**
     * Generates the one-, two- and three-argument constructors for Java callers, including the
     * (Context, AttributeSet) form that XML inflation calls.
     */
    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Runs after whichever constructor's super call completes, so every construction path inflates
     * the layout and binds the views.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.player_gesture_controller_view, this)
        uiContainer = findViewById(R.id.player_gesture_control_ui)
        titleTextView = findViewById(R.id.tv_player_gesture_control_title)
        imageView = findViewById(R.id.iv_player_gesture_control)
        timeTextView = findViewById(R.id.tv_player_gesture_control_time)
    }

    fun showUI() {
        uiContainer.visibility = View.VISIBLE
    }

    fun hideUI() {
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        uiContainer.visibility = View.GONE
    }

    fun updateView(resource: ContentPlayerViewModel.GestureTimeResource) {
        titleTextView.setText(resource.titleId)
        // Resolves the drawable against this view's context, so it follows the current theme.
        imageView.setImageDrawable(ContextCompat.getDrawable(context, resource.imgDrawableId))
        timeTextView.setText(resource.timeString)
    }
}
