/*
 * Password reset screen: the user types an email, and a text watcher plus a focus listener
 * validate it against Patterns.EMAIL_ADDRESS. The field's isValidLiveData enables the send button.
 * Send hands the address to ForgotPasswordViewModel, and its generalResultLiveData picks a success
 * dialog, a "not registered" field error or a generic error dialog. An email passed in under
 * EXTRA_LOGIN_EMAIL pre-fills the field. On success the address goes back to the caller under the
 * same key with RESULT_OK.
 */
package com.velvetia.android.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.velvetia.android.R
import com.velvetia.android.common.ODKAlertDialogBuilder
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.view.ODKButton
import com.velvetia.android.view.input_fields.EditTextInputField
import com.velvetia.android.viewmodels.ForgotPasswordViewModel

class ForgotPasswordActivity : ToolbarActivity() {
    /**
     * These lateinit fields are assigned in onCreate before any setup method reads them.
     */
    private lateinit var viewModel: ForgotPasswordViewModel
    private lateinit var emailInputField: EditTextInputField
    private lateinit var btnSend: ODKButton

    // lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forgot_password)

        // Back only logs and finishes, so the caller gets no result data.
        setupToolbar(R.string.forgot_password_app_bar, R.drawable.ic_arrow_left_light, {
            AnalyticsLog.logClickEvent("button", "Back")
            finish()
        })
        emailInputField = findViewById(R.id.input_field_forgot_password)
        btnSend = findViewById(R.id.btn_send_forgot_password)

        setupViewModel()
        setupEmailInputField()
        setupValidStateObserver()
        setupSendClickListener()

        // Pre-filling runs after every listener and observer is set up.
        if (!intent.getStringExtra("EXTRA_LOGIN_EMAIL").isNullOrEmpty()) {
            emailInputField.setText(intent.getStringExtra("EXTRA_LOGIN_EMAIL"))
        }
    }

    override fun getScreenName(): String = "RESET PASSWORD"

    // email input field
    private fun setupEmailInputField() {
        emailInputField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

        emailInputField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val isEmailValid = Patterns.EMAIL_ADDRESS.matcher(s).matches()
                if (isEmailValid) {
                    emailInputField.setIsValid(true)
                    emailInputField.showErrorUI(false)
                } else {
                    emailInputField.setIsValid(false)
                    if (s.isEmpty()) {
                        emailInputField.showErrorUI(false)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        emailInputField.setFieldOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            val nickname = emailInputField.getText()
            // Focusing an empty field clears the error UI. Leaving the field with text that does
            // not match the pattern, including empty text, shows the format error.
            val showEmptyError = hasFocus && nickname.isEmpty()
            val showFormatError = !hasFocus && !Patterns.EMAIL_ADDRESS.matcher(nickname).matches()

            if (showEmptyError) {
                emailInputField.showErrorUI(false)
            } else if (showFormatError) {
                emailInputField.showErrorUI(true, resources.getString(R.string.generic_input_error_email_format))
            }
        })
    }

    // valid state observer
    private fun setupValidStateObserver() {
        // The send button stays disabled whenever the field reports invalid, including after
        // onEmailNotRegistered.
        emailInputField.isValidLiveData.observe(this, Observer { isValid ->
            btnSend.isEnabled = isValid
        })
    }

    // send button
    private fun setupSendClickListener() {
        btnSend.setOnClickListener {
            // The loading state is cleared in the result observer, once for every result received.
            btnSend.isLoading = true
            viewModel.requestForgotPassword(emailInputField.getText())

            AnalyticsLog.logClickEvent("button", "Send")
        }
    }


    // view model
    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(ForgotPasswordViewModel::class.java)
        // The activity is passed to the view model here, before any request.
        viewModel.init(this)

        setupViewModelObserver()
    }

    private fun setupViewModelObserver() {
        // Any result, success or failure, ends the loading state first.
        viewModel.generalResultLiveData.observe(this, Observer { generalResult ->
            btnSend.isLoading = false

            // A null isSuccessful counts as a failure.
            if (generalResult.isSuccessful == true) {
                onSuccessfulRequest()
            } else {
                // A failure is sorted by searching the error text for "Invalid email". Any other
                // message, or a null one, goes to the generic dialog.
                if (generalResult.errorMessage?.contains("Invalid email") == true) {
                    onEmailNotRegistered()
                } else {
                    onUnknownError(generalResult.errorMessage)
                }
            }
        })
    }

    private fun onEmailNotRegistered() {
        // Marking the field invalid also disables the send button through the validity observer.
        emailInputField.setIsValid(false)
        emailInputField.showErrorUI(true, getString(R.string.forgot_password_email_not_registered))
    }

    private fun onSuccessfulRequest() {
        ODKAlertDialogBuilder(this)
            .setTitle(R.string.forgot_password_email_sent_dialog_title)
            .setMessage(R.string.forgot_password_email_sent_dialog_body)
            .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, which ->
                val data = Intent()
                // The result uses the same key as the incoming extra, so the caller can read the
                // address back in the same way.
                data.putExtra("EXTRA_LOGIN_EMAIL", emailInputField.getText())
                setResult(RESULT_OK, data)
                finish()
            })
            .show()
    }

    private fun onUnknownError(errorMessage: String?) {
        // Shows the server's message as it is, with only an OK button to close it.
        ODKAlertDialogBuilder(this)
            .setMessage(errorMessage)
            .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
            .show()
    }
}
