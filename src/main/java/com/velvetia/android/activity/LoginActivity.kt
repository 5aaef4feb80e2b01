/*
 * Signs the user in by email and password or through Facebook, and runs a guest login when the
 * user leaves while logged out, with each step driven by LoginViewModel LiveData observers. An
 * email login first logs out any existing session, then requests the device, reapplies the stored
 * language code and, once that succeeds, authenticates. Leaving while logged out runs the same
 * device and language steps but ends in guest authentication, and isExitingActivity chooses which
 * ending runs. A Facebook login clicks a LoginButton built in code, reads the profile email
 * through a Graph request and authenticates with the access token. Every path ends in
 * authenticationResultLiveData, which clears the loading state and either finishes the activity or
 * shows an error dialog.
 */
package com.velvetia.android.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ODKAlertDialogBuilder
import com.velvetia.android.common.ODKLog
import com.velvetia.android.utils.Utils
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.view.ODKButton
import com.velvetia.android.view.input_fields.EditTextInputField
import com.velvetia.android.viewmodels.LoginViewModel
import com.lansano.otpublisherssdk.OTPublishersSDK

/**
 * Same text as the literal compared in onLoginError; a server message equal to it is replaced by a
 * localized string.
 */
const val WRONG_EMAIL_OR_PASSWORD = "Please check your ID or Password you entered."
/**
 * Matches the literal request code 1 passed to startActivityForResult and checked in
 * onActivityResult.
 */
const val LAUNCH_FORGOT_PASSWORD_ACTIVITY = 1
/**
 * Facebook permission requested so the Graph request can return the email field.
 */
const val FACEBOOK_PERMISSION_EMAIL = "email"

class LoginActivity : ToolbarActivity() {

    private lateinit var loadingSheet: View
    private lateinit var emailInputField: EditTextInputField
    private lateinit var passwordInputField: EditTextInputField
    private lateinit var btnLogin: ODKButton
    /**
     * Visible Facebook button; it only forwards taps to facebookLoginButton and shows the Facebook
     * loading state.
     */
    private lateinit var btnFBLoginUILayer: ODKButton
    /**
     * Created in code rather than found in the layout; it is used only through performClick.
     */
    private lateinit var facebookLoginButton: LoginButton
    private lateinit var callbackManager: CallbackManager
    internal lateinit var viewModel: LoginViewModel
    /**
     * Selects the branch taken after a successful language set: true leads to guest authentication
     * (set by onBackPressed), false to email authentication (set by onEmailLoginClicked).
     */
    var isExitingActivity: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        setupToolbar(R.string.authentication_login_app_bar, R.drawable.ic_arrow_left_light, View.OnClickListener { onBackPressed() })

        loadingSheet = findViewById(R.id.view_login_loading_sheet)
        emailInputField = findViewById(R.id.input_field_login_email)
        passwordInputField = findViewById(R.id.input_field_login_password)
        btnLogin = findViewById(R.id.btn_login)
        btnFBLoginUILayer = findViewById(R.id.btn_login_facebook)

        // The Done key submits only when the login button is enabled, yet it always clears focus
        // and hides the keyboard; returning true consumes Done, while other actions return false
        // and keep their default handling.
        passwordInputField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (btnLogin.isEnabled) {
                    onEmailLoginClicked()
                }
                passwordInputField.clearFocus()
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(passwordInputField.windowToken, 0)

                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        btnLogin.setOnClickListener { onEmailLoginClicked() }
        btnFBLoginUILayer.setOnClickListener { onContinueWithFacebookClicked() }

        setupViewModel()
        setupInputFields()
        setupFacebookLoginButton()
        setupValidStateObservers()
    }

    /**
     * Replacing the stored intent lets onResume read the email extra of the latest launch instead
     * of the first one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        // A non-guest email in UserPreferences means the user is already signed in, so the screen
        // closes itself on resume.
        if (!Utils.isGuest(UserPreferences.getAnyEmail())) {
            ODKLog.d(tag, "user is already logged in as non-guest user. finish.")
            finish()
        }

        val loginEmail = intent.getStringExtra(EXTRA_LOGIN_EMAIL)
        if (!loginEmail.isNullOrEmpty()) {
            emailInputField.setText(loginEmail)
        }
    }

    override fun onBackPressed() {
        // While either button is loading, Back is ignored so a request in flight is not abandoned.
        if (btnLogin.isLoading || btnFBLoginUILayer.isLoading) { return }

        if (UserPreferences.isLoggedIn()) {
            super.onBackPressed()
            AnalyticsLog.logClickEvent("button", "Back")
        }
        else {
            // if user is NOT logged in, request device API first so that a guest login follows before leaving
            isExitingActivity = true
            // The loading state started here is cleared only when authenticationResultLiveData or
            // an error observer fires.
            onLoadingStart()
            viewModel.requestDevice(this@LoginActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to the Facebook CallbackManager first, which is how the
        // FacebookCallback registered in setupFacebookLoginButton gets invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

        // password찾기 화면에서 돌아왔을 경우 로그인 이메일 받아서 emailInput채우기
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val loginEmail = data.getStringExtra(EXTRA_LOGIN_EMAIL)
                if (!loginEmail.isNullOrEmpty()) {
                    emailInputField.setText(data.getStringExtra(EXTRA_LOGIN_EMAIL))
                }
            }
        }
    }

    override val tag: String get() {
        return LoginActivity::class.java.simpleName
    }

    override fun getScreenName(): String {
        return "LOGIN"
    }

    fun onForgotPasswordClicked(v: View) {
        AnalyticsLog.logClickEvent("button", "Forgot your password?")

        val intent = Intent(this, ForgotPasswordActivity::class.java)

        // if user already entered a valid email, put that email into intent in order to use it on ForgotPasswordActivity
        if (emailInputField.isValid()) {
            // The email is passed only when it matches the email pattern, so
            // ForgotPasswordActivity never receives a partial address.
            intent.putExtra(EXTRA_LOGIN_EMAIL, emailInputField.getText())
        }
        // request code 1: returning from ForgotPasswordActivity
        startActivityForResult(intent, 1)
    }

    fun onSignUpClicked(v: View) {
        AnalyticsLog.logClickEvent("button", "Sign Up")

        val intent = Intent(this, SignUpActivity::class.java)

        // if user already entered a valid email, put that email into intent in order to use it on SignUpActivity
        if (emailInputField.isValid()) {
            intent.putExtra(EXTRA_LOGIN_EMAIL, emailInputField.getText())
        }

        // REORDER_TO_FRONT brings an existing SignUpActivity instance forward instead of stacking
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        startActivity(intent)
    }

    // ****** ViewModel MANAGEMENT ******

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        registerObservers()
    }

    private fun registerObservers() {
        registerLogoutObserver()
        registerDeviceObservers()
        registerLanguageSetObserver()
        registerUserInfoObservers()
        setupAuthenticationResultObserver()
    }

    private fun registerLogoutObserver() {
        // A successful logout clears local session data through handleLogout and then continues
        // the email flow at the device step.
        viewModel.logoutResponseLiveData.observe(this, { responseModelResponse ->
            viewModel.handleLogout()
            viewModel.requestDevice(this@LoginActivity)
        })

        // On a logout failure, the loading state set by onEmailLoginClicked is cleared here
        // because no authentication result will follow.
        viewModel.logoutErrorLiveData.observe(this, { throwable ->
            onLoadingEnd()
            ODKAlertDialogBuilder(this)
                    .setTitle(R.string.error_networkweak_title)
                    .setMessage(R.string.error_networkweak)
                    .setPositiveButton(R.string.ok, null)
                    .show()
        })
    }

    private fun registerDeviceObservers() {
        // Reapplies the stored language code once the device response arrives; the language set
        // result then decides between guest and email authentication.
        viewModel.deviceResponseLiveData.observe(this , {
            viewModel.setLanguage(UserPreferences.getLanguageCode())
        })

        viewModel.deviceErrorLiveData.observe(this, { throwable ->
            ODKLog.e(tag, "error while device API", throwable)
            // The dialog offers a device retry or an app restart, and cannot be dismissed by
            // touching outside it, so the flow cannot stall with the loading sheet still up.
            ODKAlertDialogBuilder(this)
                    .getCriticalErrorDialog(
                            { viewModel.requestDevice(this) },
                            { restartApp() }
                    )
                    .show()
                    .setCanceledOnTouchOutside(false)
        })
    }

    private fun registerLanguageSetObserver() {
        viewModel.languageSetResultLiveData.observe(this, { result ->
            if (result) {
                // The same device and language chain serves both back navigation and email login,
                // and this flag picks which authentication runs at the end.
                if (isExitingActivity) {
                    doGuestLogin()
                } else {
                    doEmailLogin()
                }
            } else {
                // On a failed language set, the dialog retries setLanguage with the stored code or
                // restarts the app.
                ODKAlertDialogBuilder(this)
                    .getCriticalErrorDialog(
                        { viewModel.setLanguage(UserPreferences.getLanguageCode()) },
                        { restartApp() }
                    )
                    .show()
                    .setCanceledOnTouchOutside(false)
            }
        })
    }

    private fun registerUserInfoObservers() {
        // Raw responses and errors go back to the view model, which turns them into a single
        // authenticationResultLiveData value.
        viewModel.authenticateResponseLiveData.observe(this, { response ->
            viewModel.handleAuthenticationResponse(response)
        })

        viewModel.authenticateErrorLiveData.observe(this, { throwable ->
            viewModel.handleAuthenticateError(throwable)
        })
    }

    private fun setupAuthenticationResultObserver() {
        // Both loading states are reset because this result can come from either the email path or
        // the Facebook path.
        viewModel.authenticationResultLiveData.observe(this, { result ->
            onLoadingEnd()
            onFacebookLoadingEnd()

            if (result!!.isSuccessful) {
                onLoginSuccess()
            } else {
                // An error message from the server is shown as a login error; a result with no
                // message is treated as a network problem.
                if (!result.errorMessage.isNullOrEmpty() ) {
                    onLoginError(result.errorMessage)
                } else {
                    onNetworkError()
                }
            }
        })
    }

    // ****** LOCAL INPUT FIELD MANAGEMENT ******

    private fun setupInputFields() {
        // EMAIL
        setupEmailInputField()

        // PASSWORD
        setupPasswordInputField()
    }

    private fun setupEmailInputField() {
        emailInputField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        emailInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // While typing, the field's error UI is only ever cleared, never shown. Invalid
                // non-empty text updates validity but leaves the error UI as it was, and the
                // format error appears only when focus leaves the field.
                val isValid = Patterns.EMAIL_ADDRESS.matcher(charSequence).matches()

                if (isValid) {
                    emailInputField.setIsValid(true)
                    emailInputField.showErrorUI(false)
                } else {
                    emailInputField.setIsValid(false)
                    if (charSequence.isEmpty()) {
                        emailInputField.showErrorUI(false)
                    }
                }
            }
        })
        emailInputField.setFieldOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            val email = emailInputField.getText()
            // When focus arrives on an empty field, any error is hidden; when focus leaves with
            // text that fails Patterns.EMAIL_ADDRESS, the format error is shown. An empty field
            // losing focus counts as a format error.
            val shouldShowBlankInputError = hasFocus && email.isEmpty()
            val shouldShowEmailFormatError = !hasFocus &&
                    !Patterns.EMAIL_ADDRESS.matcher(email).matches()

            if (shouldShowBlankInputError) {
                emailInputField.showErrorUI(false) // removes error UI so that user doesn't see error message while typing input
            } else if (shouldShowEmailFormatError) {
                emailInputField.showErrorUI(true, resources.getString(R.string.generic_input_error_email_format))
            }
        }
    }

    private fun setupPasswordInputField() {
        passwordInputField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
        passwordInputField.setupPasswordVisibilityToggle()
        passwordInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // A password is valid from five characters: "abcd" (4) fails, and "abcde" (5)
                // passes and clears the error.
                if (charSequence.length < 5) {
                    passwordInputField.setIsValid(false)

                    if (charSequence.isEmpty()) {
                        passwordInputField.showErrorUI(false)
                    }
                } else {
                    passwordInputField.setIsValid(true)
                    passwordInputField.showErrorUI(false)
                }
            }
        })
        passwordInputField.setFieldOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            val password = passwordInputField.getText()
            val shouldShowBlankInputError = hasFocus && password.isEmpty()
            // The length rule matches the text watcher, so leaving the field with fewer than five
            // characters, including zero, shows the minimum length error.
            val shouldShowNotValidError = !hasFocus && password.length < 5

            if (shouldShowBlankInputError) {
                passwordInputField.showErrorUI(false) // removes error UI so that user doesn't see error message while typing input
            } else if (shouldShowNotValidError) {
                passwordInputField.showErrorUI(true, resources.getString(R.string.sign_up_input_error_password_min_character_not_met))
            }
        }
    }

    // ****** FACEBOOK MANAGEMENT ******

    private fun onContinueWithFacebookClicked() {
        AnalyticsLog.logClickEvent("button", "Continue with Facebook")
        onFacebookLoadingStart()
        // Starts the Facebook SDK login through the button built in code; its outcome returns
        // through onActivityResult to the registered callback.
        facebookLoginButton.performClick()
    }

    private fun setupFacebookLoginButton() {
        callbackManager = CallbackManager.Factory.create()
        facebookLoginButton = LoginButton(this)
        facebookLoginButton.setPermissions(FACEBOOK_PERMISSION_EMAIL)

        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            // Success does not end the loading state here; it stays until
            // authenticationResultLiveData fires after requestAuthenticateFB.
            override fun onSuccess(loginResult: LoginResult) = onSuccessfulFacebookLogin()
            override fun onCancel() = onFacebookLoadingEnd()
            override fun onError(exception: FacebookException) {
                onFacebookLoadingEnd()
                showFacebookLoginErrorDialog()

                ODKLog.e(tag, "error while logging in via Facebook", exception)
            }
        })
    }

    // ****** VALID STATES MANAGEMENT ******

    private fun setupValidStateObservers() {
        // Each observer combines the new value with the other field's current validity, so the
        // login button is enabled only while both fields are valid.
        emailInputField.isValidLiveData.observe(this, { isValid -> btnLogin.isEnabled = isValid && passwordInputField.isValid() })
        passwordInputField.isValidLiveData.observe(this, { isValid -> btnLogin.isEnabled = isValid && emailInputField.isValid() })
    }

    // ****** EMAIL LOGIN ******

    private fun onEmailLoginClicked() {
        // Clearing focus triggers the focus listeners, which show any format or length error
        // before the request starts.
        emailInputField.clearFocus()
        passwordInputField.clearFocus()

        isExitingActivity = false
        onLoadingStart()
        AnalyticsLog.logClickEvent("button", "Log In")

        // An existing session is logged out first; the logout observer then continues with
        // requestDevice, the same next step as the logged-out branch.
        if (UserPreferences.isLoggedIn()) {
            viewModel.requestLogout() // NOTICE: THIS METHOD NEEDS `setLoading(false)` WHEREVER THE RESULT RETURNS
        } else {
            viewModel.requestDevice(this@LoginActivity)
        }
    }


    internal fun doEmailLogin() {
        viewModel.requestAuthenticate(emailInputField.getText(), passwordInputField.getText())
    }

    internal fun doGuestLogin() {
        viewModel.requestGuestAuthenticate()
    }

    // ****** FACEBOOK LOGIN ******

    private fun onSuccessfulFacebookLogin() {
        // A null token ends the attempt with an error dialog and sends no authentication request.
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken == null) {
            ODKLog.e(tag, "Facebook accessToken is null")
            showFacebookLoginErrorDialog()
            return
        }

        val request = GraphRequest.newMeRequest(accessToken, GraphRequest.GraphJSONObjectCallback { jsonObject, _ ->
            ODKLog.d(tag, "onFacebookLogin $jsonObject")
            // The email falls back to an empty string when the Graph response is null or has no
            // email field, and the token is still sent.
            val facebookEmail = jsonObject?.optString("email", "") ?: ""
            val facebookAccessToken = accessToken.token

            viewModel.requestAuthenticateFB(facebookAccessToken, facebookEmail)
        })

        val parameters = Bundle()
        // Limits the Graph response to id, name and email.
        parameters.putString("fields", "id,name,email")
        request.parameters = parameters
        request.executeAsync()
    }

    private fun showFacebookLoginErrorDialog() {
        ODKAlertDialogBuilder(this)
                .setMessage(R.string.authentication_login_facebook_error)
                .setPositiveButton(R.string.close, { dialog, _ -> dialog.dismiss() })
                .show()
    }

    // ****** RESULT MANAGEMENT ******

    private fun onLoginSuccess() {
        val OTSDK = OTPublishersSDK(this)
        // Passes the stored account email to the OTPublishersSDK instance as the data subject
        // identifier before closing the screen.
        OTSDK.overrideDataSubjectIdentifier(UserPreferences.getAnyEmail())
        finish()
    }

    private fun onLoginError(errorMessage: String?) {
        ODKAlertDialogBuilder(this)
                .setTitle(R.string.login_input_error_dialog_wrong_email_or_password_title)
                .setMessage(if (errorMessage == "Please check your ID or Password you entered.") getString(R.string.login_input_error_dialog_wrong_email_or_password_body) else errorMessage)
                .setPositiveButton(R.string.authentication_alert_empty_fields_close, {
                    dialog: DialogInterface, _: Int -> dialog.dismiss()
                })
                .show()
    }

    private fun onNetworkError() {
        ODKAlertDialogBuilder(this)
                .setTitle(R.string.error_networkweak_title)
                .setMessage(R.string.error_networkweak)
                .setPositiveButton(R.string.ok, {
                    dialog: DialogInterface, _: Int -> dialog.dismiss()
                })
                .show()
    }

    // ******* LOADING MANAGEMENT *******

    private fun onFacebookLoadingStart() {
        setLoading(isLoading = true, isFB = true)
    }

    private fun onFacebookLoadingEnd() {
        setLoading(isLoading = false, isFB = true)
    }

    private fun onLoadingStart() {
        setLoading(isLoading = true)
    }

    private fun onLoadingEnd() {
        setLoading(isLoading = false)
    }

    /**
     * One loading sheet is shared by both flows, while isFB picks which button shows its loading
     * state. For example, setLoading(false) hides the sheet but leaves the Facebook button's
     * loading state untouched.
     */
    private fun setLoading(isLoading: Boolean, isFB: Boolean = false) {
        loadingSheet.visibility = if (isLoading) View.VISIBLE else View.GONE
        if (isFB) {
            btnFBLoginUILayer.isLoading = isLoading
        } else {
            btnLogin.isLoading = isLoading
        }
    }

    companion object {
        /**
         * Intent extra key used both to receive an email at launch and to read it back from
         * ForgotPasswordActivity's result.
         */
        const val EXTRA_LOGIN_EMAIL = "EXTRA_LOGIN_EMAIL"
    }
}
