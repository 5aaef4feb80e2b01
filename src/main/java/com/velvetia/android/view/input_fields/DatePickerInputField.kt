/*
 * Turns the inherited validationEditText into a read-only trigger that opens a date picker and
 * writes the chosen date as MM/dd/yyyy. Picking a date also sets isValid to true. The picker opens
 * on the date already entered when the text can be parsed. When the field is empty it opens on the
 * date exactly 13 years before today. That same date is the latest one the picker allows.
 */
package com.velvetia.android.view.input_fields

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet

import com.ibotta.android.support.pickerdialogs.SupportedDatePickerDialog
import com.velvetia.android.R
import com.velvetia.android.common.ODKLog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DatePickerInputField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : EditTextInputField(context, attrs, defStyleAttr) {
    private val tag = javaClass.simpleName
    fun getTag_2(): String {
        return tag
    }

    /**
     * Any text at all counts as picked; the text is not parsed here.
     */
    val isDatePicked : Boolean
        get() {
            return !(validationEditText.text.isNullOrEmpty())
        }

    /**
     * Removing focus and input type keeps the keyboard closed, so a tap runs the click listener
     * instead of editing the text.
     */
    init {
        validationEditText.isFocusable = false
        validationEditText.isFocusableInTouchMode = false
        setInputType(InputType.TYPE_NULL)
        setupOnClickListener()
    }

    private fun setupOnClickListener(){
        validationEditText.setOnClickListener {
            val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            val monthLimit = Calendar.getInstance()
            // Today minus 13 years is used both as the opening date for an empty field and as the
            // picker's maximum date.
            monthLimit.add(Calendar.YEAR, -13)
            val selectedMonth : Calendar = Calendar.getInstance()
            if(!validationEditText.text.isNullOrEmpty()){
                // If parsing fails, the error is logged and selectedMonth stays at today. Because
                // the text is not empty, the dialog then opens on today.
                try {
                    selectedMonth.time = sdf.parse(validationEditText.text.toString())!!
                }
                catch (e : ParseException){
                    ODKLog.e(getTag_2(), e.message, e)
                }
            }
            getDatePickerDialog(sdf, monthLimit, selectedMonth).show()
        }
    }

    private fun getDatePickerDialog(sdf : SimpleDateFormat, rangeCalendar : Calendar, selectedCalendar : Calendar): SupportedDatePickerDialog{
        val listener: SupportedDatePickerDialog.OnDateSetListener = SupportedDatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            val selectedDate = Calendar.getInstance()
            // The picker's month is zero-based, which matches Calendar.set. The time of day stays
            // the current time, but only the date is formatted.
            selectedDate.set(year, month, dayOfMonth)
            validationEditText.setText(Editable.Factory.getInstance().newEditable(sdf.format(selectedDate.time)))
            validationEditText.isValid = true
        }

        val calendar = if(validationEditText.text.isNullOrEmpty()) rangeCalendar else selectedCalendar
        val dialog = SupportedDatePickerDialog(
            context,
            R.style.ODKText_ODKDatePicker,
            listener,
            calendar
        )
        dialog.datePicker.maxDate = rangeCalendar.timeInMillis
        dialog.setTitle(R.string.sign_up_birthday)
        return dialog
    }
}
