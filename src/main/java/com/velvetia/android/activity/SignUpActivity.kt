/*
 * Runs the email sign-up screen: four input fields are checked as the user types, and the sign-up
 * button is enabled only when the email, password, birth date and gender all pass. A tap on
 * sign-up starts a chain of SignUpViewModel requests: an optional logout, a device request, a
 * language set, and then registration using the field values read at that moment. Pressing back
 * with no login runs the same device and language steps, but they end in guest authentication
 * instead, and isExitingActivity picks which branch runs. Raw responses and errors go back to the
 * view model's handlers, while the result LiveData end the loading state and then either finish
 * the activity or show error or retry dialogs.
 */
package com.velvetia.android.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ODKAlertDialogBuilder
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.RegistrationErrorModel
import com.velvetia.android.model.response.ResponseModel
import com.velvetia.android.utils.TermsLinkMovementMethod
import com.velvetia.android.utils.Utils
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.view.ODKButton
import com.velvetia.android.view.input_fields.DatePickerInputField
import com.velvetia.android.view.input_fields.EditTextInputField
import com.velvetia.android.view.input_fields.RadioButtonGroupInputField
import com.velvetia.android.viewmodels.SignUpViewModel
import com.lansano.otpublisherssdk.OTPublishersSDK
import retrofit2.Response

class SignUpActivity : ToolbarActivity() {

    /**
     * Full-screen overlay shown while a request chain is running; setLoading toggles it together
     * with the button's loading flag.
     */
    private lateinit var loadingSheet: View

    private lateinit var emailInputField: EditTextInputField
    private lateinit var passwordInputField: EditTextInputField
    private lateinit var datePickerInputField: DatePickerInputField
    private lateinit var genderRadioButtonGroupInputField: RadioButtonGroupInputField

    private lateinit var llNewsLetter: LinearLayout
    private lateinit var cbNewsletter: AppCompatCheckBox
    private lateinit var tvAgreement: TextView

    /**
     * Besides submitting, its isLoading flag is the busy marker that onBackPressed checks.
     */
    private lateinit var btnSignUp: ODKButton

    private lateinit var viewModel: SignUpViewModel
    // Set when leaving as a guest, so the language callback re-authenticates instead of registering
    private var isExitingActivity = false

    /**
     * Tells handleValidation which field triggered it, so that field's fresh value is used instead
     * of being queried back from the field.
     */
    enum class CurrentInputType {
        EMAIL,
        PASSWORD,
        DATE_PICKER,
        RADIO_BUTTON_GROUP
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        setupToolbar(R.string.authentication_sign_up_app_bar, R.drawable.ic_arrow_left_light, View.OnClickListener { onBackPressed() })
        loadingSheet = findViewById(R.id.view_sign_up_loading_sheet)
        emailInputField = findViewById(R.id.input_field_sign_up_email)
        passwordInputField = findViewById(R.id.input_field_sign_up_password)
        datePickerInputField = findViewById(R.id.input_field_sign_up_date)
        genderRadioButtonGroupInputField = findViewById(R.id.input_field_sign_up_gender)
        llNewsLetter = findViewById(R.id.ll_sign_up_newsletter)
        cbNewsletter = findViewById(R.id.cb_sign_up_newsletter)
        tvAgreement = findViewById(R.id.tv_sign_up_agreement)
        btnSignUp = findViewById(R.id.btn_sign_up)

        // The view model and its observers are set up first, so no result from the request chain
        // can arrive before a listener exists.
        setupViewModel()
        setupAgreementText()
        setupInputFields()
        setupClickListeners()
    }

    /**
     * Stores the new intent so that onResume reads the new EXTRA_LOGIN_EMAIL when this activity is
     * brought back to the front by another screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Any non-guest account is already signed in, so the screen closes itself; the prefill
        // below still runs on this pass because finish does not return early.
        if (!Utils.isGuest(UserPreferences.getAnyEmail())) {
            ODKLog.d(tag, "user is already logged in as non-guest user. finish.")
            finish()
        }
        intent.getStringExtra("EXTRA_LOGIN_EMAIL")?.apply {
            // An empty extra is ignored, so it does not wipe an email the user has already typed.
            if (isNotEmpty()) emailInputField.setText(this)
        }
    }

    override fun onBackPressed() {
        AnalyticsLog.logClickEvent("button", "Back")
        // While a request chain is running, back is swallowed so that a second chain cannot start
        // on top of it.
        if (btnSignUp.isLoading) return

        // With a login, back behaves normally; without one, the user leaves only after a guest
        // session has been set up through the device, language and guest-authentication steps.
        if (UserPreferences.isLoggedIn()) super.onBackPressed()
        else {
            isExitingActivity = true
            onLoadingStart()
            viewModel.requestDevice(this)
        }
    }

    fun onLoginClicked(v: View) {
        AnalyticsLog.logClickEvent("button", "Log In")
        val intent = Intent(this@SignUpActivity, LoginActivity::class.java)
            .apply {
                putExtra("EXTRA_LOGIN_EMAIL", emailInputField.getText())
                // REORDER_TO_FRONT brings an existing LoginActivity instance forward instead of
                // stacking a new one, so repeated switching between the two screens does not grow
                // the back stack.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
        startActivity(intent)
    }

    override fun getScreenName(): String = "SIGN_UP"


/* View Model Setups */

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(SignUpViewModel::class.java)
        registerObservers()
    }

    /**
     * Each pair of response and error LiveData is wired here; the order of registration does not
     * matter because the requests only start from user actions.
     */
    private fun registerObservers() {
        registerUserInfoObservers()
        setupAuthenticationResultObserver()
        registerLogoutObservers()
        registerDeviceObservers()
        registerLanguageSetObserver()
        registerRegistrationObservers()
        registerUserInfoObserver()
    }

    private fun registerUserInfoObservers() {
        // Raw authentication results go back to the view model to be handled; the UI reacts only
        // to authenticationResultLiveData below.
        viewModel.authenticateResponseLiveData.observe(this, Observer { response -> viewModel.handleAuthenticationResponse(response) })
        viewModel.authenticateErrorLiveData.observe(this, Observer { t -> viewModel.handleAuthenticateError(t) })
    }

    private fun setupAuthenticationResultObserver() {
        viewModel.authenticationResultLiveData.observe(this, Observer { generalResult ->
            onLoadingEnd()
            // On success the guest session is in place and the activity finishes; any failure
            // shows the weak-network dialog.
            if (generalResult.isSuccessful) onLoginSuccess()
            else onNetworkError()
        })
    }

    private fun registerRegistrationObservers() {
        viewModel.registrationResponseLiveData.observe(this, Observer { response -> viewModel.handleRegisterResponse(response) })
        viewModel.registrationErrorLiveData.observe(this, Observer { t -> viewModel.handleRegisterError(t) })
        viewModel.registrationResultLiveData.observe(this, Observer { result ->
            onLoadingEnd()
            result.run {
                // On success the consent SDK's subject identifier is switched to the stored email
                // before finishing.
                if (isSuccessful) updateOneTrustAndFinish(UserPreferences.getAnyEmail())
                else {
                    val errorMap = errors
                    // Server field errors are keyed by the ErrorType names; the email error is
                    // checked before the password error, and only the first non-empty one is
                    // shown, because return@Observer leaves the observer.
                    if (!errorMap.isNullOrEmpty()) {
                        errorMap[RegistrationErrorModel.ErrorType.EMAIL.toString()]?.also { errorMessage ->
                            if (errorMessage.isNotEmpty()) {
                                handleEmailFormatError(errorMessage)
                                return@Observer
                            }
                        }
                        errorMap[RegistrationErrorModel.ErrorType.PASSWORD.toString()]?.also { errorMessage ->
                            if (errorMessage.isNotEmpty()) {
                                handlePasswordFormatError(errorMessage)
                                return@Observer
                            }
                        }
                    }
                    else {
                        // A null or empty error map means no field-specific reason came back, so a
                        // generic network dialog is shown.
                        ODKAlertDialogBuilder(this@SignUpActivity)
                            .setTitle(R.string.error_networkweak_title)
                            .setMessage(R.string.error_networkweak)
                            .setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
                            .show()
                    }
                }
            }
        })
    }

    private fun registerLogoutObservers() {
        // After a logout, the chain goes on with the same device request used when no one is
        // logged in, so both sign-up paths meet at the language step.
        viewModel.logoutResponseLiveData.observe(this, Observer<Response<ResponseModel>> { viewModel.handleLogout()
            viewModel.requestDevice(this) })
        viewModel.logoutErrorLiveData.observe(this, Observer { onLoadingEnd()
            ODKAlertDialogBuilder(this)
                .setTitle(R.string.error_networkweak_title)
                .setMessage(R.string.error_networkweak)
                .setPositiveButton(R.string.ok, null)
                .show() })
    }

    private fun registerDeviceObservers() {
        // The device step is followed by setting the stored language code, whose result decides
        // between registering and guest authentication.
        viewModel.deviceResponseLiveData.observe(this, Observer { viewModel.setLanguage(UserPreferences.getLanguageCode()) })
        viewModel.deviceErrorLiveData.observe(this, Observer { t ->
            ODKLog.e(tag, "error while device API", t)
            // The critical dialog offers a retry of the device request or an app restart, and it
            // cannot be dismissed by tapping outside, so the chain never stalls silently.
            ODKAlertDialogBuilder(this)
                .getCriticalErrorDialog(
                    { viewModel.requestDevice(this@SignUpActivity) },
                    { restartApp() })
                .show()
                .setCanceledOnTouchOutside(false)
        })
    }

    private fun registerLanguageSetObserver() {
        viewModel.languageSetResultLiveData.observe(this, Observer { isLanguageSet ->
            if (isLanguageSet) {
                // The same language callback serves both flows; the flag set by back or by the
                // sign-up tap decides which request follows.
                if (isExitingActivity) viewModel.requestGuestAuthenticate()
                else {
                    // Field values are read only here, after the device and language steps, so
                    // edits made during loading are included.
                    val email = emailInputField.getText()
                    val password = passwordInputField.getText()
                    val date = datePickerInputField.getText()
                    val gender = genderRadioButtonGroupInputField.optionLiveData.value!!
                    viewModel.requestRegister(email, password, date, gender, cbNewsletter.isChecked())
                }
            }
            else {
                ODKAlertDialogBuilder(this)
                    .getCriticalErrorDialog(
                        { viewModel.setLanguage(UserPreferences.getLanguageCode()) },
                        { restartApp() })
                    .show()
                    .setCanceledOnTouchOutside(false)
            }
        })
    }

    private fun registerUserInfoObserver() {
        viewModel.userInfoLiveData.observe(this, Observer { response ->
            onLoadingEnd()
            if (response.isSuccessful) {
                // The body is passed to the view model first, and then the email from the
                // response, which may be null, becomes the consent SDK identifier.
                viewModel.handleUserInfoResponse(response)
                val email = response.body()?.user?.email
                updateOneTrustAndFinish(email)
            }
            else {
                ODKAlertDialogBuilder(this)
                    .getCriticalErrorDialog(
                        { viewModel.requestUserInfo() },
                        { restartApp() })
                    .show()
                    .setCanceledOnTouchOutside(false)
            }
        })
        // A transport failure is handled exactly like an unsuccessful response: the loading state
        // ends and a retry or restart dialog is shown.
        viewModel.userInfoErrorLiveData.observe(this, Observer { onLoadingEnd()
            ODKAlertDialogBuilder(this)
                .getCriticalErrorDialog(
                    { viewModel.requestUserInfo() },
                    { restartApp() })
                .show()
                .setCanceledOnTouchOutside(false)
        })
    }

    private fun handleEmailFormatError(message: String) {
        // The view model decides from the server message whether the email is already taken; in
        // that case the dialog offers to go to login with the typed email prefilled.
        if (viewModel.isAlreadyRegistered(message)) {
                ODKAlertDialogBuilder(this)
                    .setTitle(R.string.sign_up_input_error_dialog_already_registered_title)
                    .setMessage(R.string.sign_up_input_error_dialog_already_registered_body)
                    .setPositiveButton(R.string.authentication_login_btn) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        val intent = Intent(this@SignUpActivity, LoginActivity::class.java)
                            .apply { putExtra("EXTRA_LOGIN_EMAIL", emailInputField.getText()) }
                        startActivity(intent)
                    }
                    .setNegativeButton(R.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
                    .show()
        }
        else {
            // Any other email error shows the server's message as it is, under the same dialog
            // title.
            ODKAlertDialogBuilder(this)
                .setTitle(R.string.sign_up_input_error_dialog_already_registered_title)
                .setMessage(message)
                .setPositiveButton(R.string.authentication_alert_empty_fields_close) { dialogInterface, _ -> dialogInterface.dismiss() }
                .show()
        }
    }

    private fun handlePasswordFormatError(message: String) {
        ODKAlertDialogBuilder(this)
            .setTitle(R.string.sign_up_input_error_dialog_already_registered_title)
            .setMessage(message)
            .setPositiveButton(R.string.authentication_alert_empty_fields_close) { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

/* View Setups */

    private fun setupAgreementText() {
        // The privacy and terms URLs are placed into the agreement string resource, which is then
        // parsed as HTML so they turn into links.
        val stringToFormat = resources.getString(
            R.string.sign_up_agreement,
            resources.getString(R.string.privacy_policy_url),
            resources.getString(R.string.terms_of_use_url)
        )

        // From API 24 the flags overload is used; older versions only have the single-argument
        // fromHtml.
        val finalHtmlString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(stringToFormat, Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(stringToFormat)

        tvAgreement.setLinkTextColor(ContextCompat.getColor(this, R.color.ODK_GREEN))
        tvAgreement.text = finalHtmlString
        // The custom movement method makes the parsed links respond to taps; without it the text
        // would only look like links.
        tvAgreement.movementMethod = TermsLinkMovementMethod.getInstance(this)
    }

    private fun setupClickListeners() {
        setupNewsLetterTextClickListener()
        setupSignUpClickListener()
    }

    private fun setupNewsLetterTextClickListener() {
        // A tap anywhere on the row toggles the checkbox, and the new state is logged; the
        // checkbox is read again only when registration is sent.
        llNewsLetter.setOnClickListener {
            cbNewsletter.isChecked = !cbNewsletter.isChecked
            AnalyticsLog.logClickEvent(
                "checkbox",
                "Email newsletters",
                if (cbNewsletter.isChecked) "On"
                else "Off"
            )
        }
    }

    private fun setupSignUpClickListener() {
        btnSignUp.setOnClickListener {
            AnalyticsLog.logClickEvent("button", "Sign Up")
            // Cleared so that the language callback registers instead of doing a guest
            // authentication, in case an earlier back press set it.
            isExitingActivity = false
            onLoadingStart()
            // A logged-in session, such as a guest one, is logged out first; its observer then
            // continues with the device request.
            if (UserPreferences.isLoggedIn()) viewModel.requestLogout()
            else viewModel.requestDevice(this)
        }
    }

    private fun setupInputFields() {
        setupEmailInputField()
        setupPasswordInputField()
        setupInputFieldObservers()
    }

    private fun setupEmailInputField() {
        emailInputField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

        emailInputField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val isValidEmail = Patterns.EMAIL_ADDRESS.matcher(s).matches()
                if (isValidEmail) {
                    emailInputField.setIsValid(true)
                    emailInputField.showErrorUI(false)
                }
                else {
                    emailInputField.setIsValid(false)
                    // Typing only clears an error, and only for empty text; the message for a bad
                    // format appears when focus is lost, so the user is not warned in the middle
                    // of typing.
                    if (s.isEmpty()) emailInputField.showErrorUI(false)
                }
            }

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

        emailInputField.setFieldOnFocusChangeListener { _, hasFocus ->
            val text = emailInputField.getText()
            val showErrorEmpty = hasFocus && text.isEmpty()
            // Losing focus with empty text also counts as a bad format, since an empty string
            // never matches the pattern.
            val showErrorInvalidFormat = !hasFocus && !Patterns.EMAIL_ADDRESS.matcher(text).matches()
            when {
                showErrorEmpty -> emailInputField.showErrorUI(false)
                showErrorInvalidFormat -> { val message = resources.getString(R.string.generic_input_error_email_format)
                    emailInputField.showErrorUI(true, message)
                }
            }
        }
    }

    private fun setupPasswordInputField() {
        passwordInputField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
        passwordInputField.setupPasswordVisibilityToggle()
        passwordInputField.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Clearing focus fires the focus listener below, so pressing Done also shows any
                // password error; the keyboard is hidden and returning true consumes the action.
                passwordInputField.clearFocus()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(passwordInputField.getWindowToken(), 0)
                true
            } else false
        })

        passwordInputField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val isWhiteSpaceIncluded = s.contains(" ")
                // A password is valid at five or more characters with no space character, for
                // example "abcde" passes, while "abcd" and "abc de" fail; other whitespace such as
                // tabs is not checked.
                val isMinimumCharacterMet = s.length >= 5
                if (isMinimumCharacterMet && !isWhiteSpaceIncluded) {
                    passwordInputField.setIsValid(true)
                    passwordInputField.showErrorUI(false)
                }
                else {
                    passwordInputField.setIsValid(false)
                    if (s.isEmpty()) passwordInputField.showErrorUI(false)
                }
            }

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

        passwordInputField.setFieldOnFocusChangeListener { v, hasFocus ->
            val text = passwordInputField.getText()
            val showErrorEmpty = hasFocus && text.isEmpty()
            val showErrorWithMessage = !hasFocus && ((text.contains(" ")) || text.length < 5)

            when {
                showErrorEmpty -> passwordInputField.showErrorUI(false)
                showErrorWithMessage -> {
                    // When both rules fail, the whitespace message wins, for example "a b" gets
                    // the whitespace message even though it is also too short.
                    val message: String = if (text.contains(" ")) resources.getString(R.string.sign_up_input_error_password_includes_whitespace)
                    else resources.getString(R.string.sign_up_input_error_password_min_character_not_met)
                    passwordInputField.showErrorUI(true, message)
                }
            }
        }
    }

    private fun setupInputFieldObservers() {
        setupEmailValidStateObserver()
        setupPasswordValidStateObserver()
        setupDatePickerObserver()
        setupRadioButtonGroupObserver()
    }

    private fun setupEmailValidStateObserver() {
        emailInputField.isValidLiveData.observe(this, Observer { isValid -> handleValidation(
            CurrentInputType.EMAIL,
            isValid
        ) })
    }

    private fun setupPasswordValidStateObserver() {
        passwordInputField.isValidLiveData.observe(this, Observer { isValid -> handleValidation(
            CurrentInputType.PASSWORD,
            isValid
        ) })
    }

    private fun setupDatePickerObserver() {
        // Any emission from the date picker counts as a date picked, so handleValidation runs with
        // its default of true.
        datePickerInputField.isValidLiveData.observe(this, Observer { handleValidation(CurrentInputType.DATE_PICKER) })
    }

    private fun setupRadioButtonGroupObserver() {
        // Every gender change is logged, and then the form is revalidated with gender counted as
        // selected.
        genderRadioButtonGroupInputField.optionLiveData.observe(this, Observer { option ->
            AnalyticsLog.logClickEvent(
                "button",
                "Gender",
                AnalyticsLog.getGenderItemValue(option)
            )
            handleValidation(CurrentInputType.RADIO_BUTTON_GROUP) })
    }

    /**
     * Uses the value delivered for the field that changed and asks the other three fields for
     * theirs, then updates the gender hint and the button together.
     */
    private fun handleValidation(type: CurrentInputType, isValid: Boolean = true) {
        val isEmailValid = if (type == CurrentInputType.EMAIL) isValid else emailInputField.isValid()
        val isPasswordValid = if (type == CurrentInputType.PASSWORD) isValid else passwordInputField.isValid()
        val isDatePicked = if (type == CurrentInputType.DATE_PICKER) true else datePickerInputField.isDatePicked
        val isGenderSelected = if (type == CurrentInputType.RADIO_BUTTON_GROUP) true else genderRadioButtonGroupInputField.isAnyOptionSelected()

        // The gender hint appears only when gender is the last thing missing, for example with a
        // valid email, password and date but no gender it shows and the button stays disabled.
        genderRadioButtonGroupInputField.showErrorText(isEverythingValidButGender(isEmailValid, isPasswordValid, isDatePicked, isGenderSelected))

        btnSignUp.setEnabled(isEmailValid && isPasswordValid && isDatePicked && isGenderSelected)
    }

    private fun onLoginSuccess() {
        // Login by guest authentication sets the consent identifier from the stored email and logs
        // no sign-up event, unlike updateOneTrustAndFinish.
        OTPublishersSDK(this).overrideDataSubjectIdentifier(UserPreferences.getAnyEmail())
        finish()
    }

    private fun onNetworkError() {
        ODKAlertDialogBuilder(this)
            .setTitle(R.string.error_networkweak_title)
            .setMessage(R.string.error_networkweak)
            .setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

    private fun onLoadingStart() = setLoading(true)

    private fun onLoadingEnd() = setLoading(false)

    /**
     * The loading sheet and the button's loading flag always change together, so the back-press
     * guard matches what the user sees.
     */
    private fun setLoading(isLoading: Boolean) {
        loadingSheet.visibility = if (isLoading) View.VISIBLE else View.GONE
        btnSignUp.isLoading = isLoading
    }

    /**
     * Shared by the registration and user-info paths; the email may be null when it comes from a
     * response body.
     */
    private fun updateOneTrustAndFinish(email: String?) {
        OTPublishersSDK(this)
            .overrideDataSubjectIdentifier(email)
        AnalyticsLog.logSignUpEvent("Email")
        finish()
    }

    /**
     * True only for the one case where all other inputs pass and gender is not yet chosen.
     */
    private fun isEverythingValidButGender(isEmailValid: Boolean, isPasswordValid: Boolean, isDatePicked: Boolean, isGenderSelected: Boolean) =
        isEmailValid && isPasswordValid && isDatePicked && !isGenderSelected
}
