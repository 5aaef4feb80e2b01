/*
 * A labelled text input view that inflates its own layout, wraps a ValidationEditText and adds an
 * error line, an optional note and an optional password visibility toggle. On construction it
 * reads the label, hint and note from the InputField styleable. It also reads the IME action and
 * line type from the EditTextInputField styleable, then sizes the edit text for single-line or
 * multi-line use. Callers show or hide the error with showErrorUI and set validity with
 * setIsValid. Text, listeners and validity LiveData are forwarded to the inner edit text.
 * setInputType keeps the error and validity state across each type change, and the visibility
 * toggle relies on this when it switches between the hidden and visible password variations.
 */
package com.velvetia.android.view.input_fields

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import com.velvetia.android.R
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.view.ValidationEditText

open class EditTextInputField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    protected val validationEditText: ValidationEditText
    private val passwordVisibilityToggle: ImageView
    private val tvError: TextView

    private var isPasswordVisible = false

    init {
        // Inflation must come first, because the findViewById lookups below and both attribute
        // readers use the inflated children.
        ConstraintLayout.inflate(context, R.layout.layout_edit_text_input_field, this)

        validationEditText = findViewById(R.id.et_input_field_validation)
        passwordVisibilityToggle = findViewById(R.id.iv_input_field_password_visibility)
        tvError = findViewById(R.id.tv_input_field_error)

        setupInputFieldStyleAttributes(attrs)
        setupEditTextInputFieldStyleAttributes(attrs)
    }

    /**
     * The message is replaced only when showing. Hiding leaves the previous text in place and uses
     * INVISIBLE, so the error line keeps its space and the layout does not shift.
     */
    fun showErrorUI(show: Boolean, msg: String = "") {
        if (show) {
            setErrorMessage(msg)
        }
        validationEditText.showError = show
        tvError.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        validationEditText.setOnEditorActionListener(listener)
    }

    fun setInputType(inputType: Int) {
        // The error flag, the message and the validity are captured before inputType changes so
        // they can be reapplied afterwards. For example, TYPE_TEXT_VARIATION_PASSWORD (0x80) OR'd
        // with TYPE_CLASS_TEXT (0x01) is stored as 0x81.
        val errorDisplay = validationEditText.showError
        val errorMsg = tvError.text.toString()
        val isValid = isValid()

        // Always keep the text input class on top of the given variation.
        validationEditText.inputType = inputType.or(InputType.TYPE_CLASS_TEXT)

        // Restore the previous error and validity state.
        showErrorUI(errorDisplay, errorMsg)
        setIsValid(isValid)

        // Reapply the font for password input types.
        if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD || inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            // The check uses the raw argument, so only the two bare variation values match. A
            // value already combined with TYPE_CLASS_TEXT does not get the font reapplied.
            validationEditText.typeface = ResourcesCompat.getFont(context, R.font.noto_sans_cjk_kr_regular)
        }
    }

    fun addTextChangedListener(textWatcher: TextWatcher) {
        validationEditText.addTextChangedListener(textWatcher)
    }

    fun setFieldOnFocusChangeListener(listener: View.OnFocusChangeListener) {
        validationEditText.onFocusChangeListener = listener
    }

    fun setupPasswordVisibilityToggle() {
        // Until this is called, the toggle keeps whatever visibility the layout gives it.
        passwordVisibilityToggle.visibility = View.VISIBLE
        passwordVisibilityToggle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                view.requestFocus()
                // The label comes from the state before the flip, so a click while the password is
                // hidden logs Show.
                AnalyticsLog.logClickEvent("button", "Password visibility", if (!isPasswordVisible) "Show" else "Hide")
                // Each click flips between the two password variations. From the initial hidden
                // state, the first click switches to the visible variation, shows ic_show_password
                // and sets the flag to true.
                isPasswordVisible = if (isPasswordVisible) {
                    setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    passwordVisibilityToggle.setImageResource(R.drawable.ic_hide_password)
                    false
                } else {
                    setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    passwordVisibilityToggle.setImageResource(R.drawable.ic_show_password)
                    true
                }

                // Move the cursor to the end of the text.
                validationEditText.setSelection(validationEditText.text?.length ?: 0)
            }
        })
    }

    fun getText() : String = validationEditText.text.toString()
    /**
     * Both setters build a new Editable through the shared factory, which replaces the whole
     * content.
     */
    fun setText(text: CharSequence) {
        validationEditText.text = Editable.Factory.getInstance().newEditable(text)
    }
    fun setText(stringId: Int) {
        validationEditText.text = Editable.Factory.getInstance().newEditable(resources.getString(stringId))
    }
    fun setIsValid(isValid: Boolean) {
        validationEditText.isValid = isValid
    }
    /**
     * Reads the current value of the inner LiveData and treats an unset value as invalid.
     */
    fun isValid(): Boolean = validationEditText.isValidLiveData().value ?: false
    val isValidLiveData: MutableLiveData<Boolean> get() = validationEditText.isValidLiveData()

    private fun setErrorMessage(msg: String) {
        tvError.text = msg
    }

    private fun setupInputFieldStyleAttributes(attrs: AttributeSet?) {
        // The TypedArray is recycled in finally even if reading fails. An unset label or hint
        // attribute yields null.
        context.theme.obtainStyledAttributes(attrs, R.styleable.InputField, 0, 0).apply {
            try {
                findViewById<TextView>(R.id.tv_input_field_label).text = getString(R.styleable.InputField_inputFieldLabelText)
                validationEditText.hint = getString(R.styleable.InputField_inputFieldEditTextHint)

                val note = getString(R.styleable.InputField_inputFieldNote)
                // The note view is filled and made visible only when a non-empty note is given.
                // Otherwise it keeps its state from the layout.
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

    private fun setupEditTextInputFieldStyleAttributes(attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.EditTextInputField, 0, 0).apply {
            try {
                // Without the attribute, the keyboard action defaults to IME_ACTION_NEXT.
                validationEditText.imeOptions = getInt(R.styleable.EditTextInputField_imeOption, EditorInfo.IME_ACTION_NEXT)
                // The line type is read as an int and compared with enum ordinals, and it defaults
                // to SINGLE (0).
                val yamlLineType = getInt(R.styleable.EditTextInputField_lineType, EditTextLineType.SINGLE.ordinal)
                setupLineType(yamlLineType)
            }
            finally {
                recycle()
            }
        }
    }

    private fun setupLineType(lineType: Int) {
        // The cast requires the edit text to sit directly in a ConstraintLayout, whose
        // LayoutParams type this name resolves to.
        val layoutParams = validationEditText.layoutParams as LayoutParams
        val height: Int
        val padding: Int
        // Only ordinal 0 selects single line. Any other value, such as MULTI (1), takes the
        // multi-line branch.
        if (lineType == EditTextLineType.SINGLE.ordinal) {
            validationEditText.isSingleLine = true
            validationEditText.gravity = Gravity.CENTER_VERTICAL
            // Single line zeroes the vertical padding and keeps the horizontal padding, and the
            // text is centred vertically within the fixed height.
            validationEditText.setPadding(validationEditText.paddingLeft, 0, validationEditText.paddingRight, 0)

            //Height
            height = resources.getDimensionPixelOffset(R.dimen.input_field_edit_text_single_line_height)
        }
        else {
            //Padding
            padding = resources.getDimensionPixelOffset(R.dimen.input_field_edit_text_multiline_vertical_padding)
            validationEditText.isSingleLine = false
            validationEditText.gravity = Gravity.TOP
            // Multi-line keeps the horizontal padding, adds equal top and bottom padding and
            // aligns the text to the top.
            validationEditText.setPadding(validationEditText.paddingLeft, padding, validationEditText.paddingRight, padding)

            //Height
            height = resources.getDimensionPixelOffset(R.dimen.input_field_edit_text_multiline_height)
        }

        layoutParams.height = height
        // Assigning the params back is what makes the new height take effect in layout.
        validationEditText.layoutParams = layoutParams
    }

    // Companion Object ---------------------------------------------------------------------------
    // --------------------------------------------------------------------------------------------
    companion object {
        const val MIN_PASSWORD_LENGTH = 5
    }


    enum class EditTextLineType {
        SINGLE,
        MULTI
    }
}
