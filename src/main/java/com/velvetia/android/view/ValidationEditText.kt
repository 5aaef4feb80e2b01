/*
 * Edit text that adds a custom showError drawable state so its background can show an invalid
 * border, and publishes its validity through LiveData. Setting showError refreshes the drawable
 * state, which calls onCreateDrawableState. Setting isValid posts the new value to observers.
 */
package com.velvetia.android.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.MutableLiveData

import com.velvetia.android.R

class ValidationEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr) {
    private val stateShowingInvalidBorder : IntArray
    private val isValidLiveData : MutableLiveData<Boolean>

    var showError : Boolean = false
    set(value) {
        field = value
        refreshDrawableState()
    }
    var  isValid: Boolean = false
    set(newValue) {
        field = newValue
        // postValue can be called from any thread and delivers later on the main thread, so after
        // several quick posts only the latest value may reach observers.
        isValidLiveData.postValue(newValue)
    }

    init {
        stateShowingInvalidBorder = intArrayOf(R.attr.showError)
        // Starts as false to match isValid, whose initializer sets the backing field without
        // running the setter.
        isValidLiveData = MutableLiveData(false)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so mergeDrawableStates has room for the showError attribute.
        val states = super.onCreateDrawableState(extraSpace+1)
        if(showError) mergeDrawableStates(states, stateShowingInvalidBorder)
        return states
    }

    /**
     * This returns the mutable instance itself, so callers can also write to it.
     */
    fun isValidLiveData(): MutableLiveData<Boolean>{
        return isValidLiveData
    }
}
