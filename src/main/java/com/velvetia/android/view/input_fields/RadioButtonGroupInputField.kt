/*
 * A labelled radio button group view whose options come from the entries attribute and are built
 * as ODKRadioButtons during construction. Each click hides the error line and posts the chosen
 * option's text to optionLiveData. Callers use isAnyOptionSelected to check for a choice and
 * showErrorText to toggle the error line, for example after a failed check.
 */
package com.velvetia.android.view.input_fields

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.velvetia.android.R
import com.velvetia.android.view.ODKRadioButton

class RadioButtonGroupInputField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val radioGroup: RadioGroup


    private val errorText: TextView

    /**
     * Holds the text of the option clicked most recently. It has no value until the first click.
     */
    val optionLiveData =
        MutableLiveData<String>()


    init {
        ConstraintLayout.inflate(context, R.layout.layout_radio_button_input_field, this)

        radioGroup = findViewById(R.id.radio_group_input_field)
        errorText = findViewById(R.id.tv_input_field_error)
        setupInputFieldStyleAttributes(attrs)
        setupEntriesAttributes(attrs)
    }


    fun showErrorText(show: Boolean) {
        errorText.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun isAnyOptionSelected(): Boolean {
        // RadioGroup reports -1 when no button is checked.
        return radioGroup.checkedRadioButtonId != -1
    }

    private fun setListOptions(options: List<String>) {
        // Existing children are cleared so the group holds exactly the given options.
        radioGroup.removeAllViews()

        options.forEachIndexed { i, option ->
            val radioButton = ODKRadioButton(ContextThemeWrapper(context, R.style.ODKText_RadioButton))
            // Generated ids let RadioGroup track the checked button, which isAnyOptionSelected
            // depends on.
            radioButton.id = View.generateViewId()
            radioButton.text = option
            radioButton.layoutParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.sign_up_gender_radio_button_height)).also {
                // Every button gets the same weight, so they share the group's space evenly.
                it.weight = 1f
                val horizontalMargin = resources.getDimensionPixelOffset(R.dimen.radio_button_margin_horizontal)
                // The first matching branch wins: the first button gets only an end margin, the
                // last only a start margin, and middle ones get both. With three options this
                // gives end, both, start. With a single option only the end margin is set, because
                // index 0 matches first.
                when (i) {
                    0 -> it.marginEnd = horizontalMargin
                    options.size - 1 -> it.marginStart = horizontalMargin
                    else -> {
                        it.marginStart = horizontalMargin
                        it.marginEnd = horizontalMargin
                    }
                }
            }
            radioButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    showErrorText(false)
                    // postValue delivers the value on the main thread later, so observers may see
                    // only the latest of several quick clicks.
                    optionLiveData.postValue((view as ODKRadioButton).text.toString())
                }
            })
            radioGroup.addView(radioButton)
        }
    }

    private fun setupInputFieldStyleAttributes(attrs: AttributeSet?) {
        // The TypedArray is recycled in finally even if reading fails. An unset label sets null
        // text.
        context.theme.obtainStyledAttributes(attrs, R.styleable.InputField, 0, 0).apply {
            try {
                findViewById<TextView>(R.id.tv_input_field_label).text = getString(R.styleable.InputField_inputFieldLabelText)

                val note = getString(R.styleable.InputField_inputFieldNote)
                if (!note.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_input_field_note).text = note
                    findViewById<TextView>(R.id.tv_input_field_note).visibility = View.VISIBLE
                }
            }
            finally {
                recycle()
            }
        }
    }
    private fun setupEntriesAttributes(attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.RadioButtonGroupInputField, 0, 0).apply {
            try {
                // When the entries attribute is absent this is null and no options are built.
                // Otherwise each CharSequence is converted to its String form.
                val entries  = getTextArray(R.styleable.RadioButtonGroupInputField_entries)?.map { it.toString() }
                entries?.let {
                    setListOptions(it.toList())
                }
            }
            finally {
                recycle()
            }
        }
    }
}
