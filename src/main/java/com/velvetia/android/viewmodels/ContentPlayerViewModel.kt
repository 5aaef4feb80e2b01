/*
 * Computes the title, icon and time text shown while the user seeks by gesture, plus the final
 * position when the gesture ends. Every target time is clamped into 0..duration by getValidTime,
 * and the class holds no state.
 */
package com.velvetia.android.viewmodels

import android.text.format.DateUtils
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.velvetia.android.R

class ContentPlayerViewModel: ViewModel() {

    data class GestureTimeResource(@StringRes val titleId: Int,
                                   @DrawableRes val imgDrawableId: Int,
                                   val timeString: String)

    fun getGestureTimeResource(currentSec: Long, durationSec: Long, deltaSec: Long): GestureTimeResource {
        /**
         * The text has the form "target/total". For example, current 50 s, duration 60 s and delta
         * 30 s give a target of 80 s, which is clamped to 60 s, producing "01:00/01:00".
         */
        val seekTimeText = StringBuilder(DateUtils.formatElapsedTime(getValidTime(durationSec, currentSec + deltaSec)))
                .append("/")
                .append(DateUtils.formatElapsedTime(durationSec))
                .toString()

        /**
         * A delta of exactly zero falls through to the rewind branch.
         */
        return if (deltaSec > 0) {
            GestureTimeResource(
                    R.string.program_detail_forward,
                    R.drawable.forward,
                    seekTimeText)
        } else {
            GestureTimeResource(
                    R.string.program_detail_rewind,
                    R.drawable.rewind,
                    seekTimeText)
        }
    }

    fun getPositionOnActionUp(currentMS: Long, durationMS: Long, timeMoved: Int): Long {
        // This method works in milliseconds, unlike the seconds used above. For example, 5000 ms
        // with -8000 moved gives -3000, which is clamped to 0.
        return getValidTime(durationMS, currentMS + timeMoved)
    }

    /**
     * Values above duration return duration and negatives return 0. The duration check comes
     * first, so a negative duration yields that negative duration.
     */
    fun getValidTime(duration: Long, time: Long): Long {
        return if(time > duration) {
            duration
        } else {
            if(time < 0L) 0L else time
        }
    }
}
