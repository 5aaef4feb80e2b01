/*
 * Turns raw touch events on the player into LiveData signals. A drag is classified once it moves
 * 50 pixels from its start point. A horizontal drag emits a running offset on each move and a
 * final offset on release. A landscape double tap toggles the resize mode between FIT and ZOOM.
 * Distances are measured from the point saved on ACTION_DOWN and kept in private fields shared
 * across calls, so a press must come before its moves and release.
 */
package com.velvetia.android.player

import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Compared with raw pixel distances, not dp: at density 3 this is about 17 dp.
 */
const val GESTURE_MOVE_DISTANCE_THRESHOLD = 50f
/**
 * Longest gap between a landscape release and the next press that still counts as a double tap.
 */
const val DOUBLE_TAP_THRESHOLD_IN_MS = 300L

class PlayerOnTouchListener : View.OnTouchListener {

    private val tag = javaClass.simpleName

    /**
     * timeMoved is signed, and it is 0 unless a horizontal drag had begun.
     */
    data class ActionUpData(val timeMoved: Int,
                            val isGestureInMotion: Boolean)

    /**
     * LiveData that emits the PlayerGestureType of the user's touch events.
     */
    val gestureTypeLiveData = MutableLiveData(PlayerGestureType.IDLE)
    val resizeModeLiveData = MutableLiveData(AspectRatioFrameLayout.RESIZE_MODE_FIT)
    val uiTimeMovedLiveData = MutableLiveData(0)
    val actionUpLiveData = MutableLiveData<ActionUpData>()

    private var gestureStartX = 0f
    private var gestureStartY = 0f
    private var gesturePrevX = 0f
    private var isGestureInMotion = false
    /**
     * 0 means no first tap is pending; the elapsed time from 0 far exceeds the threshold.
     */
    private var firstTapTimeInMS: Long = 0
    /**
     * Set by a double tap and cleared on the next release, so all moves of that second press are
     * ignored.
     */
    private var isDoubleTap = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val distanceX: Float = event.x - gestureStartX
        val distanceY: Float = event.y - gestureStartY

        val metrics: DisplayMetrics = v.resources.displayMetrics
        val screenDensity = metrics.density

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Timed from the previous release, not the previous press.
                val timeDelta = System.currentTimeMillis() - firstTapTimeInMS
                if (isLandscape(v)) {
                    if (timeDelta < DOUBLE_TAP_THRESHOLD_IN_MS) {
                        handleDoubleTapOnLandscape()
                    }
                }
                // Runs after a double tap too, so the start point is always reset.
                handleActionDown(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> handleActionMove(event, distanceX, distanceY, screenDensity)
            MotionEvent.ACTION_UP -> handleActionUp(isLandscape(v), distanceX, distanceY, screenDensity)
        }

        // Consuming every event makes the view keep delivering the MOVE and UP that follow a DOWN.
        return true
    }

    private fun handleDoubleTapOnLandscape() {
        isDoubleTap = true

        // Flips resize mode: FIT <-> ZOOM
        resizeModeLiveData.value = if (resizeModeLiveData.value == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        } else {
            AspectRatioFrameLayout.RESIZE_MODE_FIT
        }

        // Fresh start
        firstTapTimeInMS = 0
    }

    private fun handleActionDown(x: Float, y: Float) {
        gestureStartX = x
        gestureStartY = y
        isGestureInMotion = false
        // Reset on each press so the next move classifies the gesture afresh.
        gestureTypeLiveData.value = PlayerGestureType.IDLE
    }

    private fun handleActionMove(event: MotionEvent, distanceX: Float, distanceY: Float, screenDensity: Float) {
        if (isDoubleTap) return
        // A gesture is classified once and keeps its type until the next press; the move that
        // classifies it emits no offset yet.
        when (gestureTypeLiveData.value) {
            PlayerGestureType.IDLE -> {
                gestureTypeLiveData.value = getGestureTypeFrom(distanceX, distanceY)
            }
            PlayerGestureType.HORIZONTAL -> {
                isGestureInMotion = true
                val scaledUITime = getScaledMovedUITime(distanceX, screenDensity)
                uiTimeMovedLiveData.value = scaledUITime
                gesturePrevX = event.x
            }
            PlayerGestureType.VERTICAL -> {
                // pass
            }
            null -> {}
        }
    }

    private fun handleActionUp(isLandscape:Boolean, distanceX: Float, distanceY: Float, screenDensity: Float) {
        if (isLandscape) {
            // Only landscape releases arm double-tap detection.
            firstTapTimeInMS = System.currentTimeMillis()
        }

        isDoubleTap = false

        // Sign comes from X alone, magnitude from the whole diagonal: dx -30, dy 40 gives a
        // distance of 50 px, negated.
        val timeMoved = if (isGestureInMotion) {
            (if (distanceX >= 0) 1 else -1) * getScaledDistance(distanceX, distanceY, screenDensity)
        } else {
            0
        }

        actionUpLiveData.value = ActionUpData(timeMoved, isGestureInMotion)
    }

    private fun getGestureTypeFrom(distanceX: Float, distanceY: Float): PlayerGestureType {
        return when {
            // Vertical is tested first, so dx 60, dy 55 counts as VERTICAL.
            abs(distanceY) >= GESTURE_MOVE_DISTANCE_THRESHOLD -> {
                PlayerGestureType.VERTICAL
            }
            abs(distanceX) >= GESTURE_MOVE_DISTANCE_THRESHOLD -> {
                PlayerGestureType.HORIZONTAL
            }
            else -> {
                PlayerGestureType.IDLE
            }
        }
    }

    /**
     * 360 dp maps to 300; at density 2, dx -180 px is -90 dp, giving -75, and toInt truncates
     * toward zero.
     */
    private fun getScaledMovedUITime(distanceX: Float, screenDensity: Float): Int {
        // distanceX can be negative if swiping left (going back in time)
        return (distanceX / screenDensity / 360f * 300f).toInt()
    }

    private fun getScaledDistance(distanceX: Float, distanceY: Float, screenDensity: Float): Int {
        val distance = sqrt(distanceX.pow(2) + distanceY.pow(2))
        // 360 dp maps to 300000; at density 2, a 360 px drag gives 150000.
        return ((distance / screenDensity / 360f) * 300000).toInt()
    }

    private fun isLandscape(v: View): Boolean {
        return v.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}
