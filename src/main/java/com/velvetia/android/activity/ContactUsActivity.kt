/*
 * Runs a contact form with name, email and issue fields. Each field gets an input type, a text
 * watcher that sets its validity, and a focus listener that shows or hides its error. The three
 * validity LiveData streams feed handleValidation, which enables Submit only when all three are
 * valid. Submit shows the loading state and hands the texts to the view model. The result observer
 * clears the loading state, then shows a success dialog that closes the screen or a failure dialog
 * that keeps the form. Back is ignored while a submit is loading.
 */
package com.velvetia.android.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ODKAlertDialogBuilder
import com.velvetia.android.utils.Utils
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.view.ODKButton
import com.velvetia.android.view.input_fields.EditTextInputField
import com.velvetia.android.viewmodels.ContactUsViewModel

class ContactUsActivity: ToolbarActivity() {
    /**
     * These lateinit views are bound in onCreate before any setup call; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ContactUsViewModel
    private lateinit var loadingSheet: View
    private lateinit var nameInputField: EditTextInputField
    private lateinit var emailInputField: EditTextInputField
    private lateinit var issueInputField: EditTextInputField
    private lateinit var btnSubmit: ODKButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)

        setupToolbar(
            titleRes = R.string.menu_contact,
            drawableRes = R.drawable.ic_arrow_left_light,
            navigationOnClickListener = {
                AnalyticsLog.logClickEvent("button", "Back")
                finish()
            }
        )

        // The views must be found before the setup calls below, because the listeners and
        // observers they install read these fields.
        loadingSheet = findViewById(R.id.view_contact_us_loading_sheet)
        nameInputField = findViewById(R.id.input_field_contact_us_name)
        emailInputField = findViewById(R.id.input_field_contact_us_email)
        issueInputField = findViewById(R.id.input_field_contact_us_issue)
        btnSubmit = findViewById(R.id.btn_contact_us_submit)

        setupViewModel()
        setupInputFields()
        setupSubmitButtonOnClickListener()

        // Guest emails are not pre-filled, so a guest starts with an empty email field.
        if (!Utils.isGuest(UserPreferences.getAnyEmail())) {
            emailInputField.setText(UserPreferences.getAnyEmail())
        }
    }

    override fun onBackPressed() {
        // btnSubmit.isLoading is set by setLoading, so back stays blocked from Submit until the
        // result observer ends loading.
        if (!btnSubmit.isLoading) {
            super.onBackPressed()
        }
    }

    override fun getScreenName() = "CONTACT_US"

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this)[ContactUsViewModel::class.java]
        setupSubmitContactUsInfoResultObserver()
    }

    private fun setupSubmitContactUsInfoResultObserver() {
        // Loading ends before either dialog appears. A null result fails the == true check and is
        // treated as a failure.
        viewModel.contactUsInfoResultLiveData.observe(this, { isSuccessful ->
            onLoadingEnd()
            if (isSuccessful == true) {
                ODKAlertDialogBuilder(this)
                    .setTitle(null)
                    .setMessage(R.string.contactus_success)
                    .setPositiveButton(R.string.contactus_ok) { dialog, _ ->
                        dialog.dismiss()
                        // Only the success path closes the screen; the failure dialog just
                        // dismisses, leaving the entered text for a retry.
                        finish()
                    }
                    .show()
            } else {
                ODKAlertDialogBuilder(this)
                    .setTitle(null)
                    .setMessage(R.string.contactus_fail)
                    .setPositiveButton(R.string.contactus_ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        })
    }

    private fun setupInputFields() {
        setupEmailInputField()
        setupNameInputField()
        setupIssueInputField()
        setupInputFieldObservers()
    }

    private fun setupEmailInputField() {
        emailInputField.let {
            it.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            it.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val isEmailFormatValid = Patterns.EMAIL_ADDRESS.matcher(s).matches()

                    if (isEmailFormatValid) {
                        emailInputField.let {
                            it.setIsValid(true)
                            it.showErrorUI(false)
                        }
                    } else {
                        emailInputField.let {
                            it.setIsValid(false)

                            // Invalid non-empty text only marks the field invalid and leaves any
                            // shown error as it is. Typing "a@" disables Submit but shows no error
                            // until focus is lost; clearing the field hides the error.
                            if (s.isEmpty()) {
                                it.showErrorUI(false)
                            }
                        }
                    }
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
            })
            it.setFieldOnFocusChangeListener { _, hasFocus ->
                val userIsInputting = hasFocus && emailInputField.getText().isEmpty()
                // On focus loss, any text that fails the pattern, including empty text, shows the
                // format error. Gaining focus with text present matches neither branch and leaves
                // the error UI unchanged.
                val userHasEnteredEmailInvalidly = !hasFocus && !Patterns.EMAIL_ADDRESS.matcher(emailInputField.getText()).matches()
                when {
                    userIsInputting -> emailInputField.showErrorUI(false)
                    userHasEnteredEmailInvalidly -> emailInputField.showErrorUI(
                        true,
                        resources.getString(R.string.generic_input_error_email_format)
                    )
                }
            }
        }
    }

    private fun setupNameInputField() {
        nameInputField.let {
            it.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
            it.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    nameInputField.let {
                        it.showErrorUI(false)
                        // Every edit hides the error, even one that empties the field; the name
                        // counts as valid whenever it is non-empty, and the error returns only on
                        // focus loss.
                        it.setIsValid(s.isNotEmpty())
                    }
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
            })
            it.setFieldOnFocusChangeListener { _, hasFocus ->
                val userIsInputting = hasFocus && nameInputField.getText().isEmpty()
                // Leaving the field empty shows the name error; focus changes with text present
                // change nothing.
                val userHasEnteredEmpty = !hasFocus && nameInputField.getText().isEmpty()

                when {
                    userIsInputting -> nameInputField.showErrorUI(false)
                    userHasEnteredEmpty -> nameInputField.showErrorUI(
                        true,
                        resources.getString(R.string.contact_us_input_error_name)
                    )
                }
            }
        }
    }

    private fun setupIssueInputField() {
        issueInputField.let {
            it.setInputType(InputType.TYPE_CLASS_TEXT)
            it.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    issueInputField.let {
                        it.showErrorUI(false)
                        // The issue follows the same rule as the name: non-empty means valid.
                        it.setIsValid(s.isNotEmpty())
                    }
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
            })
            it.setFieldOnFocusChangeListener { _, hasFocus ->
                val userIsInputting = hasFocus && issueInputField.getText().isEmpty()
                val userHasEnteredEmpty = !hasFocus && issueInputField.getText().isEmpty()
                when {
                    userIsInputting -> issueInputField.showErrorUI(false)
                    userHasEnteredEmpty -> issueInputField.showErrorUI(
                        true,
                        ""
                    )
                }
            }
        }
    }

    private fun setupInputFieldObservers() {
        // Each observer tags its emission with the field it came from, so handleValidation knows
        // which value is fresh.
        nameInputField.isValidLiveData.observe(this) { isValid ->
            handleValidation(CurrentInputType.NAME, isValid)
        }
        emailInputField.isValidLiveData.observe(this) { isValid ->
            handleValidation(CurrentInputType.EMAIL, isValid)
        }
        issueInputField.isValidLiveData.observe(this) { isValid ->
            handleValidation(CurrentInputType.ISSUE, isValid)
        }
    }

    /**
     * The field that emitted uses the emitted value, and the other two use their current
     * isValid(). For example, if email and issue are already valid and name emits true, Submit is
     * enabled; any false disables it.
     */
    private fun handleValidation(inputType: CurrentInputType, isValid: Boolean) {
        val isNameValid = if (inputType == CurrentInputType.NAME) {
            isValid
        } else {
            nameInputField.isValid()
        }

        val isEmailValid = if (inputType == CurrentInputType.EMAIL) {
            isValid
        } else {
            emailInputField.isValid()
        }

        val isIssueValid = if (inputType == CurrentInputType.ISSUE) {
            isValid
        } else {
            issueInputField.isValid()
        }

        btnSubmit.isEnabled = isEmailValid && isNameValid && isIssueValid
    }

    private fun setupSubmitButtonOnClickListener() {
        btnSubmit.setOnClickListener {
            // Loading starts before the request and is ended only by the result observer, which
            // also keeps back blocked meanwhile.
            onLoadingStart()
            AnalyticsLog.logClickEvent("button", "Submit")
            // Texts are read at click time; the button is enabled only once all three fields
            // passed validation.
            viewModel.submitContactUsInfo(
                email = emailInputField.getText(),
                name = nameInputField.getText(),
                content = issueInputField.getText()
            )
        }
    }

    private fun onLoadingStart() {
        setLoading(true)
    }

    private fun onLoadingEnd() {
        setLoading(false)
    }

    /**
     * This is the single place that toggles both the sheet and the button state that onBackPressed
     * checks.
     */
    private fun setLoading(isLoading: Boolean) {
        loadingSheet.visibility = if (isLoading) View.VISIBLE else View.GONE
        btnSubmit.isLoading = isLoading
    }

    /**
     * Tells handleValidation which field's validity emission arrived.
     */
    enum class CurrentInputType {
        NAME, EMAIL, ISSUE
    }
}
