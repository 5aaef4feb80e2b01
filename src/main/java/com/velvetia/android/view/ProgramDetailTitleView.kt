/*
 * Shows a program's title, subtitle, an optional pay-per-view rental countdown and a synopsis that
 * can be collapsed. The child views are inflated and looked up once in init. A tap on the caret
 * toggles the synopsis by applying a ConstraintSet built from the current layout, then logs the
 * toggle. setEpisodeDetail fills in the text and passes the remaining time to a view model fetched
 * through the hosting context, and that view model's LiveData feeds formatted hour and minute text
 * back into the rent-time view. The context must be both a ViewModelStoreOwner and a
 * LifecycleOwner, or the casts throw ClassCastException.
 */
package com.velvetia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.velvetia.android.R
import com.velvetia.android.model.EpisodeTitleModel
import com.velvetia.android.model.PPVRemainingTimeModel
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.viewmodels.ProgramDetailTitleViewModel

class ProgramDetailTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val tvTitle : TextView
    private val tvSubTitle : TextView
    private val tvRemainingRentTime : TextView
    private val tvSynopsis : TextView
    private val btnCarat : ImageView
    private val viewModel: ProgramDetailTitleViewModel

    init { 
        LayoutInflater.from(context).inflate(R.layout.program_detail_title_view, this)
        tvTitle = findViewById(R.id.tv_program_detail_title)
        tvSubTitle = findViewById(R.id.tv_program_detail_sub_title)
        tvRemainingRentTime = findViewById(R.id.tv_program_detail_remaining_rent_time)
        tvSynopsis = findViewById(R.id.tv_program_detail_synopsis_body)
        btnCarat = findViewById(R.id.iv_program_detail_expand)

        btnCarat.setOnClickListener {
            // The visibility is read before toggling, so the same value picks both the direction
            // and the logged label.
            val isVisible = tvSynopsis.visibility == View.VISIBLE
            if (isVisible) {
                collapseSynopsis()
            } else {
                expandSynopsis()
            }
            // The label is the action just taken: a visible synopsis logs "Hide".
            AnalyticsLog.logClickEvent("button", "Description toggle", if (isVisible) "Hide" else "Show") }

        // The view model is scoped to the hosting owner, so other code that asks the same owner
        // for this class gets the same instance.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(ProgramDetailTitleViewModel::class.java)
    }

    /**
     * A null subtitle is shown as empty text.
     */
    fun setEpisodeDetail(episodeTitleModel: EpisodeTitleModel){
        setTitle(episodeTitleModel.title)
        setSubTitle(episodeTitleModel.subtitle ?: "")
        setPPVRemainingTime(episodeTitleModel.remainingTimePPV)
    }

    fun setSynopsis(synopsis: String?){
        tvSynopsis.text = synopsis
    }

    fun expandSynopsis(){
        getConstraintSet(false).applyTo(this)
    }

    fun collapseSynopsis(){
        getConstraintSet(true).applyTo(this)
    }

    /**
     * The set is cloned from the live layout so only the caret, the synopsis height and the
     * visibilities change. With isHide true the caret keeps scale 1 and the synopsis gets zero
     * height and GONE. With false the caret is flipped vertically by -1 and the synopsis returns
     * to WRAP_CONTENT and VISIBLE.
     */
    private fun getConstraintSet(isHide: Boolean): ConstraintSet {
        val cs = ConstraintSet()
        cs.clone(this)
        cs.setScaleY(btnCarat.id, if (isHide) 1f else -1f)
        cs.constrainHeight(R.id.tv_program_detail_synopsis_body, if(isHide) 0 else ConstraintSet.WRAP_CONTENT )
        cs.setVisibility(R.id.tv_program_detail_synopsis_body, if(isHide) View.GONE else View.VISIBLE )
        cs.setVisibility(tvRemainingRentTime.id, tvRemainingRentTime.visibility) // Keeps the rent time view's current visibility when the set is applied.
        return cs
    }

    private fun setTitle(title: String){
        tvTitle.text = title
    }

    private fun setSubTitle(subTitle: String){
        tvSubTitle.text = subTitle
    }

    /**
     * stopPPVTimer is called on every update, before any new value is stored. A value of -1 hides
     * the line and starts nothing. A value of 0 is stored and shows the line, but starts no timer,
     * so the text is not changed here. Positive values attach the observer and start the timer.
     */
    private fun setPPVRemainingTime(remainingTime: Long){
        viewModel.stopPPVTimer()
        if (remainingTime != -1L){
            viewModel.ppvRemainingTime = remainingTime
            if(remainingTime > 0){
                setupPPVTimerObserver()
                viewModel.startPPVTimer()
            }
        }
        tvRemainingRentTime.visibility = if (remainingTime == -1L) View.GONE else View.VISIBLE
    }

    /**
     * The observer is bound to the hosting context's lifecycle, so it stops receiving updates once
     * that owner is destroyed.
     */
    private fun setupPPVTimerObserver(){
        viewModel.ppvRemainingTimeStringLiveData.observe(context as LifecycleOwner, Observer {
            tvRemainingRentTime.text = getPPVRemainingTimeString(it)
        })
    }

    /**
     * Parts that are zero or negative are skipped. For example, hour 2 and min 0 give the
     * remaining prefix, then "2", then the hours word and a trailing space. Hour 0 and min 15 give
     * the prefix, "15" and the minutes word. Hour 0 and min 0 give the expired string.
     */
    private fun getPPVRemainingTimeString(ppvRemainingTimeModel: PPVRemainingTimeModel) : String {
        val hour = ppvRemainingTimeModel.hour
        val min = ppvRemainingTimeModel.min

        if(hour <= 0 && min <= 0){
            return resources.getString(R.string.ppv_expired)
        }

        var ppvStr = "${resources.getString(R.string.ppv_remaining)} "
        if (hour > 0) ppvStr +="$hour ${resources.getString(R.string.ppv_hours)} "
        if (min > 0) ppvStr +="$min ${resources.getString(R.string.ppv_mins)}"
        return ppvStr
    }
}
